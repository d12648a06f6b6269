/*
 * Advances the state by one explicit Euler step: the inherited cutStep first sets the length of
 * the step to take, then each component moves along the derivative evaluated at the start of that
 * step.
 */
package nr.ode;

import nr.DidNotConvergeException;
import nr.Vec;
import nr.VecFunction;

/** Solving odes using Euler's method, in sub-steps cut as
 * RungeKutta4 cuts them */
class Euler
extends RungeKutta4
{
  public Euler(VecFunction dxdt)
  {
    super(dxdt);
  }

  void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException
  {
    // h[1] must hold the step length before the update below reads it.
    cutStep(h);
    for (int i = 0; i < x.size(); i++)
      {
        x.set(i, x.get(i) + h[1] * dxdt.get(i));
      }
  }

  public static String name()
  {
    return "Euler";
  }

  public static String description()
  {
    return "Divides each step into 1/epsilon substeps and follows the derivative "
    + "at the start of each substep. Simple but inaccurate.";
  }
}
