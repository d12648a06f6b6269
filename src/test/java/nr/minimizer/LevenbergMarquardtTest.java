/*
 * Fits p0 exp(-p1 t) to data generated from p = (3, 0.5), starting LevenbergMarquardt and its
 * Broyden variant from (1, 1); each must land within 0.01 of the true parameters.
 */
package nr.minimizer;

import static org.junit.Assert.*;

import org.junit.Test;

import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;

/** Least-squares fits, also when a trial step is rejected. */
public class LevenbergMarquardtTest {

    /** p0 exp(-p1 t) at t = 0..5 */
    private static final VecFunction MODEL = new VecFunction() {
        public Vec eval(Vec p, Vec y) {
            if (y == null) y = new Vec_array(6);
            for (int t = 0; t < 6; t++) y.set(t, p.get(0) * Math.exp(-p.get(1) * t));
            return y;
        }
    };

    private static final Vec DATA = MODEL.eval(new Vec_array(new double[] {3, 0.5}));

    private static void assertFits(VecMinimizer fit, double p0, double p1) {
        Vec p = new Vec_array(new double[] {p0, p1});
        double chisq = fit.minimize(p);
        assertEquals(3, p.get(0), 1e-2);
        assertEquals(0.5, p.get(1), 1e-2);
        assertTrue(chisq < 1e-4);
        Vec y = MODEL.eval(p);
        double sum = 0;
        for (int i = 0; i < 6; i++) sum += (DATA.get(i) - y.get(i)) * (DATA.get(i) - y.get(i));
        // chisq must equal the residual sum at the returned p to 1e-15, so minimize leaves p at
        // the very point whose chi-square it reports.
        assertEquals(sum, chisq, 1e-15);
    }

    /**
     * The timeout fails the test if rejected trial steps keep the fit from ending.
     */
    @Test(timeout = 10000)
    public void levenbergMarquardtFitsAfterRejectedSteps() {
        assertFits(new LevenbergMarquardt(DATA, MODEL), 1, 1);
    }

    @Test(timeout = 10000)
    public void broydenFitsAfterRejectedSteps() {
        assertFits(new LevenbergMarquardtBroyden(DATA, MODEL), 1, 1);
    }
}
