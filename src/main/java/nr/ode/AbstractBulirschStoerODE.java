package nr.ode;

import nr.DidNotConvergeException;
import nr.Extrapolator;
import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;

/** Solving ODE's with the Bulirsch and Stoer method */
abstract class AbstractBulirschStoerODE
extends ODE
{
  /**
   * A subclass must have its epsilon table set up before this runs, because setEpsilon and
   * solveStep call numEpsilons() through the subclass.
   */
  public AbstractBulirschStoerODE(VecFunction dxdt)
  {
    super(dxdt);
  }

  public void setEpsilon(double epsilon)
  {
    super.setEpsilon(epsilon);

    if (_a == null)
      {
        _a = new double[numEpsilons() - 1];
      }
    if (_alpha == null)
      {
        _alpha = new double[numEpsilons() - 1][numEpsilons() - 1];
      }

    // Take the largest usable column as two less than the number of sub-step epsilons. With 8
    // epsilons, _kMax is 6, and _a and _alpha have 7 slots.
    _kMax = numEpsilons() - 2;
    // _a[k] adds up the cost of sub-steps 0 through k.
    _a[0] = cost(substepEpsilon(0));
    for (int k = 0; k < _kMax; k++)
      {
        _a[k + 1] = _a[k] + cost(substepEpsilon(k + 1));
      }
    for (int q = 1; q < _kMax; q++)
      {
        for (int k = 0; k < q; k++)
          {
            // Only entries with k < q are filled. The exponent is negative for k < q, so with
            // SAFE1*_eps below one every alpha is greater than one.
            _alpha[k][q] = Math.pow(SAFE1 * _eps, (_a[k + 1] - _a[q + 1]) / ((_a[q + 1] - _a[0] + 1.0) * (2 * k + 3)));
          }
      }
    // Stop at the first column whose extra work is not paid back by its expected gain in
    // convergence. That column then caps _kMax.
    for (_kOpt = 1; _kOpt < _kMax - 1; _kOpt++)
      {
        if (_a[_kOpt + 1] > _a[_kOpt] * _alpha[_kOpt - 1][_kOpt])
          {
            _kMax = _kOpt;

            break;
          }
      }
  }

  void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException
  {
    // On the first call, build the tables from the current epsilon if setEpsilon was never called.
    if ((_a == null) || (_alpha == null))
      {
        setEpsilon(_eps);
      }

    Vec xNew = new Vec_array(x.size());
    Vec xErr = new Vec_array(x.size());
    double[] err = new double[numEpsilons() - 1];
    // Set once the step has been cut, so calculateNewH does not enlarge it right after a failure.
    boolean reduced = false;

    for (int trial = 0; trial < MAX_ITERATIONS; trial++)
      {
        // On interrupt, restore the interrupt flag and return with x unchanged, so the caller can
        // still see the flag.
        Thread.yield();
        if (Thread.interrupted())
          {
            Thread.currentThread().interrupt();

            return;
          }

        double red = 0.0;
        _extrapolator.reset();

        for (int k = 0; k <= _kMax; k++)
          {
            extrapolate(x, h, xNew, xErr, k);
            if (k != 0)
              {
                double errMax = maxRatio(xErr, scale, 0.0) / _eps;
                // Scale the error to the per-column order 2k+1. calculateNewH and calculateRed
                // then compare it against alpha.
                err[k - 1] = Math.pow(errMax / SAFE1, 1.0 / (2 * k + 1));
                if (errMax < 1.0)
                  {
                    // Record the step that was taken in h[1] before h[0] is overwritten with the
                    // suggestion for the next step.
                    h[1] = h[0];
                    h[0] = calculateNewH(h[0], k, err, reduced);
                    x.set(xNew);

                    return;
                  }

                red = calculateRed(k, err);
                if (red != 0.0)
                  {
                    break;
                  }
              }
          }

        // Every column failed and none gave a reduction factor. calculateRed always returns
        // nonzero at k == _kMax, so reaching here means the tables are inconsistent.
        if (red == 0.0)
          {
            throw new Error("red==0 in solve; is a bug");
          }

        h[0] *= red;
        reduced = true;
      }

    throw new DidNotConvergeException();
  }

  /** Return the relative "cost" of solving an equation with the
     given a priori epsilon */
  protected abstract double cost(double epsilon);

  /** For l prescribed steps, what epsilon should be used for the sub-steps? */
  protected abstract double substepEpsilon(int j);

  /** The number of epsilons (sub-steps) that are used by this algorithm */
  protected abstract int numEpsilons();

  /** Extrapolate one step.  Return the solution in xNew and the scaled
     difference between this solution and the extrapolation in xErr */
  protected void extrapolate(Vec x, double[] h, Vec xNew, Vec xErr, int k)
  {
    // Each column restarts from the original x, so earlier columns do not disturb later ones.
    xNew.set(x);
    double epsilon = substepEpsilon(k);
    _slaveODE.setEpsilon(epsilon);
    _slaveODE.solve(xNew, h[0]);
    // The extrapolation variable is epsilon squared, because midpoint-type errors are even in the
    // step.
    _extrapolator.add(epsilon * epsilon, xNew, xErr);
  }

  /** Calculate a new step size h based on the errors in each direction */
  double calculateNewH(double h, int k, double[] err, boolean reduced)
  {
    final double SCALE_MAX = 0.1;
    double workMin = Double.MAX_VALUE;
    double scale = SCALE_MAX;
    // Pick the column with the least work per unit of step growth, up to the column k that
    // converged. The scale is floored at 0.1, so h can grow by at most ten times.
    for (int kk = 0; kk < k; kk++)
      {
        double tryScale = Math.max(err[kk], SCALE_MAX);
        double work = tryScale * _a[kk + 1];
        if (work < workMin)
          {
            scale = tryScale;
            workMin = work;
            _kOpt = kk + 1;
          }
      }

    double result = h / scale;
    // Try one column higher only if convergence came at or before the optimum, the optimum is not
    // at the cap, and no reduction happened on this step.
    if ((_kOpt >= k) && (_kOpt != _kMax) && !reduced)
      {
        scale = Math.max(scale / _alpha[_kOpt - 1][_kOpt], SCALE_MAX);
        if (_a[_kOpt + 1] * scale <= workMin)
          {
            result = h / scale;
            _kOpt++;
          }
      }

    return result;
  }

  /** Calculate the factor by which to reduce h if there is an error */
  double calculateRed(int k, double[] err)
  {
    final double SAFETY = 0.7;
    double result = 0.0;
    // Returning 0 tells the caller to keep adding columns. Any other value is the factor to shrink
    // h by.
    if ((k == _kMax) || (k == (_kOpt + 1)))
      {
        result = SAFETY;
      }
    else if ((k == _kOpt) && (_alpha[_kOpt - 1][_kOpt] < err[k - 1]))
      {
        result = 1.0;
      }
    else if ((_kOpt == _kMax) && (_alpha[k - 1][_kMax - 1] < err[k - 1]))
      {
        result = SAFETY * _alpha[k - 1][_kMax - 1];
      }
    else if ((_alpha[k - 1][_kOpt] < err[k - 1]))
      {
        result = _alpha[k - 1][_kOpt - 1];
      }
    else
      {
        return 0.0;
      }

    result /= err[k - 1];
    // Clamp the result so h always shrinks by at least 0.7 and at most 1e-5.
    result = Math.max(Math.min(result, SAFETY), 1.0e-5);

    return result;
  }

  public static String name()
  {
    return "Abstract Bulirsch-Stoer";
  }

  public static String description()
  {
    return "Should never be instantiated";
  }

  protected ODE _slaveODE;
  protected Extrapolator _extrapolator;

  private static final double SAFE1 = 0.25;

  /** Cost function information */
  protected double[] _a = null;
  /** Stepsize control table */
  protected double[][] _alpha = null;
  /** Expected appropriate K */
  protected int _kMax;
  /** Last known optimum k */
  protected int _kOpt;
}
