package nr;

/**
 * A abstract class to represent a scalar function.
 */
public abstract class Function
{
    /**
     * evaluates the function.
     * @param x the point at which to evaluate the function.
     * @returns the value of the function.
     */

    public abstract double eval(double x);

    /**
     * @returns an estimate of the cost of evaluating the derivative,
     * expressed in multiples of the cost of evaluating the function.
     */

    public double derivativeCost()
    {
        return 2.0;
    }

    /**
     * Relative step used by derivative(); it becomes absolute only when x is exactly zero.
     */
    static final double EPSILON = 1e-5;

    /**
     * evaluates the derivative at a given point.
     * The default implementation returns a crude finite difference
     * estimate. User may overwrite to provide better methods.
     * @param x the point at which to evaluate the derivative.
     * @returns the value of the derivative.
     */

    public double derivative(double x)
    {
        double point = x;
        // The step scales with |x| so the perturbation stays relative; at x=0 it falls back to
        // EPSILON itself.
        double step = EPSILON*x;
        if (step==0.0) step = EPSILON;

        // build a positive divided difference approximation
        // do it this way to ensure consistent rounding
        x=point-step;
        // ds1 is the step as actually represented after rounding point-step, not the nominal step,
        // so the quotient divides by the true spacing.
        double ds1=point-x;
        double f1=eval(x);
        

        x=point+step;
        double ds2=x-point;
        double f2=eval(x);
        
        // Central difference over the realised interval; e.g. x=2 gives step 2e-5 and divides by
        // about 4e-5.
        return (f2-f1)/(ds1+ds2);
    }
}
