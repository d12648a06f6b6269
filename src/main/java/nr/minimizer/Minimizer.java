package nr.minimizer;

/**
 * Interface for minimizers
 */
interface Minimizer {
    /**
     * if f(lo) < f(hi), then hi < mid; otherwise,
     * lo < mid
     *
     * @return double value such that f(lo) < f(mid) < f(hi)
     */
    double minimize(double lo, double hi);

    /**
     * @return double value of the last function evaluation
     */
    double lastF();
}
