package nr.ode;

import nr.DidNotConvergeException;
import nr.LUDecomposition;
import nr.Mat;
import nr.Mat_array;
import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;

/**
 * Solving stiff ODE's with the semi-implicit midpoint rule of Bader
 * and Deuflhard.
 */
class SemiImplicitMidpointODE
extends ODE
{
  public SemiImplicitMidpointODE(VecFunction dxdt)
  {
    super(dxdt);
  }

  /** Use J as the jacobian for the following steps */
  public void setJacobian(Mat J)
  {
    _jacobian = J;
  }

  void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException
  {
    int n = x.size();
    // A jacobian from setJacobian is reused for every step; without one, it is evaluated at x at
    // the start of each step.
    Mat J = (_jacobian != null) ? _jacobian : _dxdt.jacobian(x);

    // Get the number of steps according to epsilon, as MidpointODE does
    int numSteps = (int) (1.0 / _eps);
    if (numSteps < 2)
      {
        numSteps = 2;
      }

    // A = I - stepSize * J, decomposed once for all sub-steps
    double stepSize = h[1] / numSteps;
    Mat a = new Mat_array(n);
    for (int i = 0; i < n; i++)
      {
        for (int j = 0; j < n; j++)
          {
            a.set(i, j, ((i == j) ? 1.0 : 0.0) - stepSize * J.get(i, j));
          }
      }
    // One decomposition serves all numSteps + 1 solves, since J and stepSize stay fixed within the
    // step.
    LUDecomposition lu = new LUDecomposition(a);

    Vec delta = new Vec_array(n);
    Vec f = new Vec_array(n);
    for (int i = 0; i < n; i++)
      {
        delta.set(i, stepSize * dxdt.get(i));
      }
    // The result is read back from delta, so this solve must work in place.
    lu.solve(delta);
    Vec y = new Vec_array(n);
    for (int i = 0; i < n; i++)
      {
        y.set(i, x.get(i) + delta.get(i));
      }

    // Sub-steps 1 to numSteps - 1: delta grows by twice each solve, then y moves by the new delta.
    for (int k = 1; k < numSteps; k++)
      {
        _dxdt.eval(y, f);
        for (int i = 0; i < n; i++)
          {
            f.set(i, stepSize * f.get(i) - delta.get(i));
          }
        lu.solve(f);
        for (int i = 0; i < n; i++)
          {
            delta.set(i, delta.get(i) + 2 * f.get(i));
            y.set(i, y.get(i) + delta.get(i));
          }
      }

    // The last step smooths with a half correction
    _dxdt.eval(y, f);
    for (int i = 0; i < n; i++)
      {
        f.set(i, stepSize * f.get(i) - delta.get(i));
      }
    lu.solve(f);
    for (int i = 0; i < n; i++)
      {
        // x takes the smoothed value; y itself stops at the last full sub-step.
        x.set(i, y.get(i) + f.get(i));
      }
  }

  public static String name()
  {
    return "Semi-Implicit Midpoint";
  }

  public static String description()
  {
    return "A semi-implicit version of the modified midpoint method for stiff "
    + "equations. Uses a sub-stepsize of timeStep*epsilon and the jacobian "
    + "of the derivative. Use epsilon 0.1-.001 for best results.";
  }

  /** The jacobian set by setJacobian, or null to evaluate it each step */
  private Mat _jacobian;
}
