package nr.ode;

import nr.PolynomialExtrapolator;
import nr.VecFunction;

/** The Bulirsch and Stoer ODE solver: modified midpoint sub-steps
 * combined with polynomial extrapolation */
class BulirschStoerODE
extends AbstractBulirschStoerODE
{
  public BulirschStoerODE(VecFunction dxdt)
  {
    super(dxdt);
    _slaveODE = new MidpointODE(dxdt);
    // Field initializers run once super(dxdt) returns, so _epsilons is set by this line and
    // numEpsilons() is 9.
    _extrapolator = new PolynomialExtrapolator(numEpsilons());
  }

  /**
   * Derivative evaluations for one sub-step size; e.g. epsilon = 1/4 costs 4 + 1 = 5.
   */
  protected double cost(double epsilon)
  {
    // The midpoint rule evaluates the derivative once a sub-step, plus once more
    return 1.0 / epsilon + 1;
  }

  /** For l prescribed steps, what epsilon should be used for the sub-steps? */
  protected double substepEpsilon(int j)
  {
    // j runs from 0 to numEpsilons() - 1; the sub-step counts 1/epsilon are 2, 4, 6, ..., 18.
    return _epsilons[j];
  }

  /** The number of epsilons (sub-steps) that are used by this algorithm */
  protected int numEpsilons()
  {
    return _epsilons.length;
  }

  public static String name()
  {
    return "Bulirsch-Stoer";
  }

  public static String description()
  {
    return "Tries the modified midpoint method multiple times with increasing "
    + "accuracy and extrapolates to infinite accuracy. A good choice for smooth, "
    + "non-stiff equations";
  }

  /** several epsilons for the substeps */
  private final double[] _epsilons = new double[]{1/2d, 1/4d, 1/6d, 1/8d, 1/10d, 1/12d, 1/14d, 1/16d, 1/18d};
}
