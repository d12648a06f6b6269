package nr.ode;

import nr.DidNotConvergeException;
import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;

/** Solving odes using runge kutta */
class RungeKutta4
extends ODE
{
  public RungeKutta4(VecFunction dxdt)
  {
    super(dxdt);
  }

  /** Cut up the range from zero to the given total time into arbitrarily sized 
     steps, to fill up the vector x with an approximation to y(totalTime) */
  public void solve(Vec x, double total_time)
    throws DidNotConvergeException
  {
    // The sub-step is a fixed fraction epsilon of the whole interval. For example, epsilon 0.01
    // over 2.0 gives steps of 0.02.
    _stepSize = _eps * total_time;
    super.solve(x, total_time);
  }

  /** Advance x over the total step held in h[1], using sub-steps of
      epsilon times that length. */
  public void solve(Vec x, double[] h)
    throws DidNotConvergeException
  {
    // Use epsilon times the requested span as the sub-step, then integrate the whole span in those
    // sub-steps.
    _stepSize = _eps * h[1];
    super.solve(x, h[1]);
    h[0] = h[1];	// report the step that was taken
  }


  void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException
  {
    Vec xTemp = new Vec_array(x.size());

    cutStep(h);
    double halfT = h[1] * 0.5;
    int i;
    Vec[] dxdtArray = new Vec[3];
    for (i = 0; i < x.size(); i++)
      {
        xTemp.set(i, x.get(i) + halfT * dxdt.get(i));
      }

    dxdtArray[0] = _dxdt.eval(xTemp);

    for (i = 0; i < x.size(); i++)
      {
        xTemp.set(i, x.get(i) + halfT * dxdtArray[0].get(i));
      }

    dxdtArray[1] = _dxdt.eval(xTemp);

    for (i = 0; i < x.size(); i++)
      {
        xTemp.set(i, x.get(i) + h[1] * dxdtArray[1].get(i));
      }

    dxdtArray[2] = _dxdt.eval(xTemp);

    for (i = 0; i < x.size(); i++)
      {
        // The weights are 1, 2, 2, 1 over 6 for the start, two midpoint, and end derivatives.
        x.set(i, x.get(i) +
              h[1] * (dxdt.get(i) + 2 * dxdtArray[0].get(i) +
                      2 * dxdtArray[1].get(i) + dxdtArray[2].get(i)) / 6.0);
      }
  }

  /** Cut the step in h[1] to at most the sub-step, epsilon times the span */
  void cutStep(double[] h)
  {
    if (_stepSize > 0.0)
      {
        // Clip toward zero on both sides, so backward integration with a negative step also takes
        // bounded sub-steps.
        h[1] = Math.min(h[1], _stepSize);
      }
    else
      {
        h[1] = Math.max(h[1], _stepSize);
      }
  }

  public static String name()
  {
    return "Fourth order Runge Kutta";
  }

  public static String description()
  {
    return "Similar to Euler's method (divides each step into 1/epsilon substeps) but" +
    "uses a more sophisticated algorithm to estimate the total derivative" +
    " from 4 determinations in each step. A good all-purpose algorithm";
  }

  private double _stepSize;
}
