/*
 * Integrates across h[1] with equal modified-midpoint sub-steps: one Euler step, then leapfrog
 * updates in which x1 and x2 hold the two latest points, then an averaging end step. The caller's
 * dxdt is overwritten with later derivatives.
 */
package nr.ode;

import nr.DidNotConvergeException;
import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;

/**
 * Solving ODE's with the modified midpoint method.
 */
class MidpointODE
extends ODE
{
  public MidpointODE(VecFunction dxdt)
  {
    super(dxdt);
  }

  void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException
  {
    int n = x.size();
    Vec x1 = new Vec_array(n);
    Vec x2 = new Vec_array(n);

    // Get the number of steps according to epsilon
    int numSteps = (int) (1.0 / _eps);
    // e.g. epsilon 0.1 gives 10 sub-steps, while 0.6 gives 1, which is raised to 2.
    if (numSteps < 2)
      {
        numSteps = 2;	// must evaluate the derivative
      }

    // The span comes from h[1], not h[0].
    double stepSize = h[1] / numSteps;
    for (int i = 0; i < n; i++)
      {
        x1.set(i, x.get(i));
        x2.set(i, x.get(i) + stepSize * dxdt.get(i));
      }
    _dxdt.eval(x2, dxdt);

    for (int steps = 1; steps < numSteps; steps++)
      {
        double swap;
        for (int i = 0; i < n; i++)
          {
            swap = x1.get(i) + 2 * stepSize * dxdt.get(i);
            x1.set(i, x2.get(i));
            x2.set(i, swap);
          }
        _dxdt.eval(x2, dxdt);
      }

    for (int i = 0; i < n; i++)
      {
        // Averages the last two points with a half step from the newest one.
        x.set(i, 0.5 * (x1.get(i) + x2.get(i)
                        + stepSize * dxdt.get(i)));
      }
  }

  public static String name()
  {
    return "Modified Midpoint";
  }

  public static String description()
  {
    return "Uses the trapezoidal rule to integrate an ODE. Uses a sub-stepsize "
    + "of timeStep/epsilon and evaluates the derivative at each point. A very "
    + "fast but inaccurate method. Use epsilon 0.1-.001 for best results.";
  }
}
