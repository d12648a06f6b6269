package nr.ode;

import nr.DidNotConvergeException;
import nr.Vec;
import nr.VecFunction;

/** Euler steps, each as long as keeps every component's change
 * within epsilon times its scale */
class FluxTolerance
extends ODE
{
  public FluxTolerance(VecFunction dxdt)
  {
    super(dxdt);
  }

  void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException
  {
    // The largest change relative to its scale over a unit step
    double ratio = maxRatio(dxdt, scale, 0.0);
    double step = h[0];
    // Shortens the step so the largest scaled change equals _eps, keeping its sign; e.g. _eps =
    // 1e-3 and ratio = 4 give a step of 2.5e-4.
    if (Math.abs(step) * ratio > _eps)
      {
        step = (step > 0.0) ? _eps / ratio : -_eps / ratio;
      }
    for (int i = 0; i < x.size(); i++)
      {
        x.set(i, x.get(i) + step * dxdt.get(i));
      }
    h[1] = step;	// report the step that was taken
  }

  public static String name()
  {
    return "Flux Tolerance";
  }

  public static String description()
  {
    return "Euler's method with steps short enough that no value changes by "
    + "more than epsilon times its scale in one step.";
  }
}
