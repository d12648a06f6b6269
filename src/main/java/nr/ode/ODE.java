package nr.ode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import nr.DidNotConvergeException;
import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;

/** An instance of this abstract class can be used to represent an 
 * ordinary differential equation solver.
 */
public abstract class ODE
{
  /** Construct an ODE solver around the given derivative function.  */
  public ODE(VecFunction f)
  {
    _dxdt = f;
  }

  /** Set the "epsilon" for the ODE solver.  A number less than one;
   *  the smaller the number, the smaller the internal steps the method
   * takes to probe the function.  Different methods may need different
   * epsilon to work well. */
  public void setEpsilon(double epsilon)
  {
    _eps = epsilon;
  }

  /** Return the epsilon currently associated with this ODE solver */
  public double getEpsilon()
  {
    return _eps;
  }

  /** Cut up the range from zero to the given total time into arbitrarily
   *  sized steps, to fill up the vector x with an approximation to
   *  y(totalTime) */
  public void solve(Vec x, double total_time)
    throws DidNotConvergeException
  {
    Vec dxdt = new Vec_array(x.size());
    Vec scale = new Vec_array(x.size());
    // h[0] is the step size to try, h[1] the step actually taken
    // Start out hoping total time will work
    double[] h = new double[]{total_time, total_time};

    double t = 0.0;

    for (int i = 0; i < MAX_ITERATIONS; i++)
      {
        // Find the derivative in vector form
        _dxdt.eval(x, dxdt);
        // Calculate the scale vector
        for (int j = 0; j < x.size(); j++)
          {
            // The error scale is relative to both x and the expected change over the trial step. A
            // zero scale entry is ignored by maxRatio.
            scale.set(j, Math.abs(x.get(j)) + Math.abs(dxdt.get(j) * h[0]));
          }

        h[1] = total_time - t;
        // Never let the trial step go past the end of the interval.
        if (Math.abs(h[0]) > Math.abs(h[1]))
          {
            h[0] = h[1];
          }

        // Take one step
        solveStep(x, dxdt, h, scale);
        // Advance the time.  If the step did not change the time,
        // then we have to throw in the towel
        double oldT = t;
        // Advance by h[1], the step solveStep actually took. This may differ from what was tried.
        t += h[1];

        // A step too small to change t in floating point would loop forever, so stop.
        if (t == oldT)
          {
            throw new DidNotConvergeException();
          }
        // Compared by size, so a negative total_time is integrated to its end too.
        if (Math.abs(t) >= Math.abs(total_time))
          {
            return;	// solved it!
          }

        Thread.yield();
        if (Thread.interrupted())
          {
            Thread.currentThread().interrupt();

            return;
          }
      }

    throw new DidNotConvergeException();
  }

  /** Take one step with the ODE solver, starting from the values in x.
      h[0] holds the step size to try. */
  public void solve(Vec x, double[] h)
    throws DidNotConvergeException
  {
    Vec dxdt = new Vec_array(x.size());
    Vec scale = new Vec_array(x.size());
    // Find the derivative in vector form
    _dxdt.eval(x, dxdt);
    // Calculate the scale vector
    for (int j = 0; j < x.size(); j++)
      {
        scale.set(j, Math.abs(x.get(j)) + Math.abs(dxdt.get(j) * h[0]));
      }

    // Take one step
    solveStep(x, dxdt, h, scale);
    Thread.yield();
    if (Thread.interrupted())
      {
        Thread.currentThread().interrupt();

        return;
      }
  }

  /** Take one single step through the derivative. 
      @param h initialized to desired step size; return actual step size in h[1] 
      @param x the starting values for eval; will be updated with the new values*/
  abstract void solveStep(Vec x, Vec dxdt, double[] h, Vec scale)
    throws DidNotConvergeException;

  /**
   * Return the largest |numer/denom| over the entries where denom is nonzero, and never less than
   * max_in.
   */
  public double maxRatio(Vec numer, Vec denom, double max_in)
  {
    double max = max_in;
    for (int j = 0; j < numer.size(); j++)
      {
        // If the denominator is zero...don't bother
        if (denom.get(j) == 0.0)
          {
            continue;
          }
        double ratio = Math.abs(numer.get(j) / denom.get(j));
        max = Math.max(ratio, max);
      }

    return max;
  }

  public static String name()
  {
    return "Abstract ODE Solver";
  }

  public static String description()
  {
    return "Should never be instantiated";
  }

  /** Chooses one of the known ODE solvers by name and instantiates it
   * to solve the given function */
  public static class Factory
  {
    public ODE instance(VecFunction dxdt)
      throws NoSuchMethodException, InstantiationException, IllegalAccessException,
    InvocationTargetException
    {
      // Every listed solver must have a public constructor that takes exactly one VecFunction.
      Constructor c = _ode.getConstructor(new Class[]{VecFunction.class});

      return (ODE) c.newInstance(new Object[]{dxdt});
    }

    public String getODE()
    {
      try
        {
          // Name lookup calls the static name() reflectively. If that fails, fall back to the
          // class name.
          return (String) _ode.getMethod("name", null).invoke(null, null);
        }
      catch (Exception ex)
        {
          return _ode.getName();
        }
    }

    public void setODE(String s)
    {
      if (s == null)
        {
          throw new IllegalArgumentException();
        }
      for (int i = 0; i < _list.length; i++)
        {
          try
            {
              // Solvers whose name() cannot be invoked are skipped silently, so they can never be
              // selected.
              String t = (String) _list[i].getMethod("name", null).invoke(null, null);
              if (s.equals(t))
                {
                  _ode = _list[i];

                  return;
                }
            }
          catch (Exception ex)
            {
            }
        }

      throw new IllegalArgumentException(s + " is not a known ODE solver");
    }

    public String[] names()
    {
      String[] s = new String[_list.length];
      for (int i = 0; i < s.length; i++)
        {
          try
            {
              s[i] = (String) _list[i].getMethod("name", null).invoke(null, null);
            }
          catch (Exception ex)
            {
              s[i] = _list[i].toString();
            }
        }

      return s;
    }

    public String[] descriptions()
    {
      String[] s = new String[_list.length];
      for (int i = 0; i < s.length; i++)
        {
          try
            {
              s[i] = (String) _list[i].getMethod("description", null).invoke(null, null);
            }
          catch (Exception ex)
            {
              s[i] = _list[i].toString();
            }
        }

      return s;
    }

    private Class[] _list = new Class[]{
      Euler.class,
      FluxTolerance.class,
      RungeKutta4.class,
      EmbeddedRungeKutta.class,
      MidpointODE.class,
      BulirschStoerODE.class,
      BaderDeuflhardODE.class,
      SemiImplicitMidpointODE.class
    };
    /**
     * The default solver is BulirschStoerODE.
     */
    private Class _ode = BulirschStoerODE.class;
  }

  public static final int MAX_ITERATIONS = 10000;

  /** Derivative function */
  protected final VecFunction _dxdt;
  protected double _eps = 1.0e-3;
}
