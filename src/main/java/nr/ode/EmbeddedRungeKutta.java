/*
 * Advances the state by one adaptive step. rkck evaluates six derivative stages and forms, from
 * two weightings of them, a new estimate in xTemp and an error vector in xErr. solveStep compares
 * that error with scale and epsilon: it either accepts the step and enlarges h[0], or shrinks h[0]
 * and retries. The accepted size is copied into h[1] before h[0] grows, so the caller advances
 * time by the step actually taken.
 */
package nr.ode;

import nr.DidNotConvergeException;
import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;

/** Embedded Runge Kutta with adaptive step size control */
class EmbeddedRungeKutta
extends ODE
{
  public EmbeddedRungeKutta(VecFunction dxdt)
  {
    super(dxdt);
  }

  void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException
  {
    Vec xTemp = new Vec_array(x.size());
    Vec xErr = new Vec_array(x.size());

    for (int i = 0; i < MAX_ITERATIONS; i++)
      {
        rkck(x, dxdt, h, xTemp, xErr);

        // Largest component of |xErr/scale|, with zero-scale components skipped, relative to
        // epsilon; at most 1 means every component is within tolerance.
        double errorEstimate = maxRatio(xErr, scale, 0.0) / _eps;
        if (errorEstimate <= 1.0)
          {
            x.set(xTemp);

            h[1] = h[0];
            // The growth factor is SAFETY*err^-0.2, e.g. err 0.01 gives 0.9*2.51 = 2.26; below
            // ERRCON it would exceed 5, so the growth is capped at 5.
            if (errorEstimate > ERRCON)
              {
                h[0] *= SAFETY * Math.pow(errorEstimate, PGROW);
              }
            else
              {
                h[0] *= 5.0;
              }

            return;
          }

        // The shrink factor is SAFETY*err^-0.25, e.g. err 16 gives 0.45; the branches below keep
        // the sign and shrink the step by no more than a factor of ten.
        double htemp = SAFETY * h[0] * Math.pow(errorEstimate, PSHRINK);
        if (h[0] > 0.0)
          {
            h[0] = Math.max(htemp, 0.1 * h[0]);
          }
        else
          {
            h[0] = Math.min(htemp, 0.1 * h[0]);
          }

        // On interrupt the flag is restored and x is returned unchanged.
        Thread.yield();
        if (Thread.interrupted())
          {
            Thread.currentThread().interrupt();

            return;
          }
      }

    throw new DidNotConvergeException();
  }

  /**
   * Stage k+1 is evaluated at x plus h times row b[k] applied to stages 0..k; xTemp is reused for
   * every stage and finally holds the weighted estimate.
   */
  private void rkck(Vec x, Vec dxdt, double[] h, Vec xTemp, Vec xErr)
  {
    Vec[] dxdtArray = new Vec[6];
    dxdtArray[0] = dxdt;
    int i;
    for (i = 0; i < x.size(); i++)
      {
        xTemp.set(i, x.get(i) + h[0] * (b[0][0] * dxdtArray[0].get(i)));
      }

    dxdtArray[1] = _dxdt.eval(xTemp);
    for (i = 0; i < x.size(); i++)
      {
        xTemp.set(i, x.get(i) + h[0] * (b[1][0] * dxdtArray[0].get(i) + b[1][1] * dxdtArray[1].get(i)));
      }

    dxdtArray[2] = _dxdt.eval(xTemp);
    for (i = 0; i < x.size(); i++)
      {
        xTemp.set(i, x.get(i) + h[0] * (b[2][0] * dxdtArray[0].get(i) + b[2][1] * dxdtArray[1].get(i) + b[2][2] * dxdtArray[2].get(i)));
      }

    dxdtArray[3] = _dxdt.eval(xTemp);
    for (i = 0; i < x.size(); i++)
      {
        xTemp.set(i, x.get(i) + h[0] * (b[3][0] * dxdtArray[0].get(i) + b[3][1] * dxdtArray[1].get(i) + b[3][2] * dxdtArray[2].get(i) + b[3][3] * dxdtArray[3].get(i)));
      }

    dxdtArray[4] = _dxdt.eval(xTemp);
    for (i = 0; i < x.size(); i++)
      {
        xTemp.set(i, x.get(i) + h[0] * (b[4][0] * dxdtArray[0].get(i) + b[4][1] * dxdtArray[1].get(i) + b[4][2] * dxdtArray[2].get(i) + b[4][3] * dxdtArray[3].get(i) + b[4][4] * dxdtArray[4].get(i)));
      }

    dxdtArray[5] = _dxdt.eval(xTemp);
    for (i = 0; i < x.size(); i++)
      {
        // Stages 1 and 4 have zero weight in c, so they are left out.
        xTemp.set(i, x.get(i) + h[0] * (c[0] * dxdtArray[0].get(i) + c[2] * dxdtArray[2].get(i) + c[3] * dxdtArray[3].get(i) + c[5] * dxdtArray[5].get(i)));
      }

    for (i = 0; i < x.size(); i++)
      {
        // d is c minus a second set of weights, so xErr is h times the difference of the two
        // estimates.
        xErr.set(i, h[0] * (d[0] * dxdtArray[0].get(i) + d[2] * dxdtArray[2].get(i) + d[3] * dxdtArray[3].get(i) + d[4] * dxdtArray[4].get(i) + d[5] * dxdtArray[5].get(i)));
      }
  }

  public static String name()
  {
    return "Embedded Runge Kutta";
  }

  public static String description()
  {
    return "A variation on Runge-Kutta that automatically changes the size of the sub-step "
    + "to keep the total estimated fractional error less than"
    + "epsilon, which should be something like 1e-4.";
  }

  static final double[][] b = new double[][]{
    new double[]{1 / 5d},
    new double[]{3 / 40d, 9 / 40d},
    new double[]{3 / 10d, -9 / 10d, 6 / 5d},
    new double[]{-11 / 54d, 5 / 2d, -70 / 27d, 35 / 27d},
    new double[]{1631 / 55296d, 175 / 512d, 575 / 13824d, 44275d
      / 110592d, 253 / 4096d}
  };
  static final double[] c = new double[]{
    37 / 378d, 0.0, 250 / 621d, 125 / 594d, 0.0, 512 / 1771d};
  static final double[] d = new double[]{
    c[0] - 2825 / 27648d, 0.0, c[2] - 18575 / 48384d, c[3] - 13525
    / 55296d, -277 / 14336d, c[5] - 1 / 4d};
  static final double SAFETY = 0.9;
  static final double PGROW = -0.2;
  static final double PSHRINK = -0.25;
  /**
   * Below this error, the growth formula would exceed the cap of 5.
   */
  static final double ERRCON = 0.000189 /* (5/SAFETY)^(1/PGROW) */;
}
