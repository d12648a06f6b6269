/*
 * Drives ODE.Factory through every solver it lists on a two-component decay chain with a known
 * exact solution, then checks that the adaptive solvers report the step they actually took in a
 * one-step solve.
 */
package nr.ode;

import static org.junit.Assert.*;

import org.junit.Test;

import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;

/** The factory lists, makes and defaults its solvers, and each integrates. */
public class ODEFactoryTest {

    /** dx0/dt = -x0, dx1/dt = x0 - 2 x1: from (1, 0), x(t) = (e^-t, e^-t - e^-2t) */
    private static final VecFunction CHAIN = new VecFunction() {
        public Vec eval(Vec x, Vec y) {
            if (y == null) y = new Vec_array(2);
            y.set(0, -x.get(0));
            y.set(1, x.get(0) - 2 * x.get(1));
            return y;
        }

        public double jacobianCost() { return 2; }
    };

    private static void assertExact(String name, Vec x, double t, double tolerance) {
        assertEquals(name, Math.exp(-t), x.get(0), tolerance);
        assertEquals(name, Math.exp(-t) - Math.exp(-2 * t), x.get(1), tolerance);
    }

    @Test
    public void everyListedSolverIntegratesTheChain() throws Exception {
        ODE.Factory factory = new ODE.Factory();
        // A fresh factory defaults to Bulirsch-Stoer.
        assertEquals(BulirschStoerODE.name(), factory.getODE());
        String[] names = factory.names();
        assertEquals(8, names.length);
        // Eight names, and the set has eight entries too, so no name repeats.
        assertEquals(8, new java.util.HashSet(java.util.Arrays.asList(names)).size());
        assertEquals(8, factory.descriptions().length);
        for (int i = 0; i < names.length; i++) {
            factory.setODE(names[i]);
            assertEquals(names[i], factory.getODE());
            ODE ode = factory.instance(CHAIN);
            Vec x = new Vec_array(new double[] {1, 0});
            // Integrating from t = 0 to 1 must reach e^-1 ≈ 0.368 and e^-1 - e^-2 ≈ 0.233.
            ode.solve(x, 1.0);
            // the default epsilon is 1e-3
            assertExact(names[i], x, 1.0, 1e-3);
        }
        try {
            // A name the factory does not list is rejected with IllegalArgumentException.
            factory.setODE("Leapfrog");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void adaptiveOneStepSolveReportsTheStepTaken() throws Exception {
        ODE.Factory factory = new ODE.Factory();
        String[] adaptive = {EmbeddedRungeKutta.name(), FluxTolerance.name(),
                             BulirschStoerODE.name(), BaderDeuflhardODE.name()};
        for (int i = 0; i < adaptive.length; i++) {
            factory.setODE(adaptive[i]);
            ODE ode = factory.instance(CHAIN);
            ode.setEpsilon(1e-6);
            Vec x = new Vec_array(new double[] {1, 0});
            // h[0] is the requested step; after solve, h[1] holds the step taken, so x is checked
            // at t = h[1], which must lie in (0, 2].
            double[] h = {2.0, 2.0};
            ode.solve(x, h);
            assertTrue(adaptive[i], h[1] > 0 && h[1] <= 2.0);
            assertExact(adaptive[i], x, h[1], 1e-5);
        }
        // an accurate step that converges at a low column suggests a larger next step, by less
        // than the tenfold cap
        factory.setODE(BulirschStoerODE.name());
        Vec x = new Vec_array(new double[] {1, 0});
        double[] h = {0.1, 0.1};
        factory.instance(CHAIN).solve(x, h);
        // The step of 0.1 is taken whole, so h[1] stays 0.1, and h[0] is replaced by the suggested
        // next step.
        assertEquals(0.1, h[1], 0);
        assertTrue(h[0] > h[1] && h[0] < 10 * h[1]);
    }
}
