package nr.minimizer;

import nr.Vec;

/**
 * interface for optimzer routines that
 * minimize a N-D function
 */
public interface VecMinimizer {
    /**
     * Minimizes in place: x holds the best point on return, and the returned value is f there.
     */
    public double minimize(Vec x);
    public int numFuncEvals();
    public void setEpsilon(double epsilon);
    public double getEpsilon();
}
