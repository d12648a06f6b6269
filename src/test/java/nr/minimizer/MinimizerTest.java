package nr.minimizer;

import static org.junit.Assert.*;

import org.junit.Test;

import nr.ScalarFunction;
import nr.Vec;
import nr.Vec_array;

/** Nelder-Mead and Brent reach the minimum. */
public class MinimizerTest {

    private static final ScalarFunction BOWL = new ScalarFunction() {
        public double eval(Vec x) {
            double a = x.get(0) - 1, b = x.get(1) + 2;
            // The minimum is 0 at (1, -2).
            return a * a + 2 * b * b;
        }
    };

    @Test
    public void nelderMeadReachesTheMinimum() {
        VecMinimizer min = new NelderMeadMinimizer(BOWL);
        min.setEpsilon(1e-6);
        Vec x = new Vec_array(new double[] {3, 1});
        double f = min.minimize(x);
        assertEquals(1, x.get(0), 1e-3);
        assertEquals(-2, x.get(1), 1e-3);
        // The returned value must be the function at the returned point, exactly.
        assertEquals(BOWL.eval(x), f, 0);
        assertTrue(min.numFuncEvals() > 0);
    }

    @Test
    public void brentReachesTheMinimumOfASumOfSquares() {
        ScalarFunction squares = new ScalarFunction() {
            public double eval(Vec x) { return x.get(0) * x.get(0) + x.get(1) * x.get(1); }
        };
        VecMinimizer min = new Brent(squares);
        min.setEpsilon(0.001);
        Vec x = new Vec_array(new double[] {3, -3});
        double f = min.minimize(x);
        // the second run starts from a random jump of up to 7 tolerances (0.003 each) a component
        assertTrue(f < 1e-3);
        // The 0.03 bound leaves room for a jump of up to 7 * 0.003 = 0.021 a component.
        assertEquals(0, x.get(0), 0.03);
        assertEquals(0, x.get(1), 0.03);
        assertEquals(squares.eval(x), f, 1e-12);

        // a valley along a diagonal: from the origin the first trial step takes the unit scale,
        // line searches along mixed-sign directions stop, and the reset finds the directions
        ScalarFunction valley = new ScalarFunction() {
            public double eval(Vec x) {
                double a = x.get(0) + x.get(1) - 1, b = x.get(0) - x.get(1) - 3;
                // a and b vanish where x0 + x1 = 1 and x0 - x1 = 3, i.e. at (2, -1), with value 0.
                return a * a + 10 * b * b;
            }
        };
        double[][] starts = {{0, 0}, {3, 1}};
        for (int i = 0; i < starts.length; i++) {
            // A fresh Brent for each start, without setEpsilon.
            min = new Brent(valley);
            x = new Vec_array(starts[i]);
            assertEquals(0, min.minimize(x), 1e-3);
            assertEquals(2, x.get(0), 0.03);
            assertEquals(-1, x.get(1), 0.03);
        }
    }
}
