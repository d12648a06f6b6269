package nr.ode;

import nr.DidNotConvergeException;
import nr.PolynomialExtrapolator;
import nr.Vec;
import nr.VecFunction;

/** The Bader and Deuflhard stiff ODE solver: semi-implicit midpoint
 * sub-steps combined with polynomial extrapolation */
class BaderDeuflhardODE
extends AbstractBulirschStoerODE
{
  public BaderDeuflhardODE(VecFunction dxdt)
  {
    super(dxdt);
    // The same solver object acts as the sub-step integrator and receives the Jacobian.
    _slaveODE = _simo = new SemiImplicitMidpointODE(dxdt);
    _extrapolator = new PolynomialExtrapolator(numEpsilons());
  }

  /** Bader-Deuflhard requires the jacobian so let's get it and
     feed it to Semi-Implicit Midpoint */
  void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException
  {
    // Evaluate the Jacobian once per outer step at the starting x. Every extrapolation column
    // reuses it.
    _simo.setJacobian(_dxdt.jacobian(x));
    super.solveStep(x, dxdt, h, scale);
  }

  protected double cost(double epsilon)
  {
    // The first sub-step also pays for the Jacobian evaluation. For example, 3 plus the function's
    // jacobianCost().
    if (epsilon == _epsilons[0])
      {
        return 3.0 + _dxdt.jacobianCost();
      }

    // For other sub-steps the cost is the number of sub-steps plus one. For example, epsilon 1/6
    // gives 7.
    return 1.0 / epsilon + 1;
  }

  /** For l prescribed steps, what epsilon should be used for the sub-steps? */
  protected double substepEpsilon(int j)
  {
    return _epsilons[j];
  }

  /** The number of epsilons (sub-steps) that are used by this algorithm */
  protected int numEpsilons()
  {
    return _epsilons.length;
  }

  public static String name()
  {
    return "Bader-Deuflhard";
  }

  public static String description()
  {
    return "Tries a modified-midpoint method (a stiff equation solver) multiple times "
    + "with increasing accuracy and extrapolates to infinite accuracy";
  }

  /** several epsilons for the substeps */
  private final double[] _epsilons = new double[]{1/2d, 1/6d, 1/10d, 1/14d, 1/22d, 1/34d, 1/50d, 1/70d};

  /** The semi-implicit midpoint solver used for the sub-steps */
  private final SemiImplicitMidpointODE _simo;
}
