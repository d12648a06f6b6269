package nr;

/**
 * A class for Richardson-Romberg extrapolation.
 *
 * The object is used to determine the value as the step size
 * approaches zero of some scalar, vector, or vector time series,
 * assuming that this value has an asymptotic approximation in powers
 * of the step step size. The method is used to to get a zero step
 * size estimate of initial value problems, integral functions, partial
 * derivatives...
 */

public interface Extrapolator
{
    /**
     * adds a new evaluation  to the extrapolator.
     * @param h the current estimate step size
     * @param f the current estimate of the function.
     * @param error a vec into which the error estimate is written, or null
     */

    public void add(double h, Vec f, Vec error);

    /**
     * sets the target step size (usually 0), and resets the Extrapolator.
     * @param s the new target step size.
     */

    public void setTarget(double s);

    /**
     * @returns the the current target step size.
     */

    public double getTarget();

    /**
     * resets the extrapolator. Discards any information accumulated
     * since the last reset, and keep the target step size.
     */

    public void reset();
}
