/*
 * Runs a search on a scalar function from a caller-supplied starting vector, which is kept and
 * updated in place. minimize resets the call count, evaluates the start, fixes per-coordinate
 * tolerances from the current epsilon, then hands over to the subclass's doMinimize. doMinimize
 * leaves its answer in _x and _fx, using eval for counted calls and converged for stopping.
 */
package nr.minimizer;

import nr.DidNotConvergeException;
import nr.ScalarFunction;
import nr.Vec;
import nr.Vec_array;

public abstract class VecMinimizerImp implements VecMinimizer {
    public final int MAXFUNCTIONEVAL = 1000;
    protected ScalarFunction _f;
    protected Vec _x;
    protected int _n;
    protected double _fx;
    protected int _nf = 0;
    protected double _eps = 0.001;
    protected Vec _minDeltaX;

    public VecMinimizerImp(ScalarFunction f) {
        _f = f;
    }

    abstract void doMinimize();

    public double minimize(Vec x) {
        _nf = 0;
        _x = x;
        _n = _x.size();
        _fx = eval(_x);
        _minDeltaX = new Vec_array(_n);
        // The tolerance scales with each starting coordinate: with epsilon 0.001, a coordinate of
        // 200 gets 0.2, while a zero coordinate gets 0.001 itself.
        for (int i = 0; i < _n; i++) {
            double d = _x.get(i);
            if (d != 0.0) {
                _minDeltaX.set(i, _eps * Math.abs(d));
            } else {
                _minDeltaX.set(i, _eps);
            }
        }
        doMinimize();
        return _fx;
    }

    /**
     * True only when every coordinate of the two points is within its tolerance.
     */
    protected boolean converged(Vec a, Vec b) {
        for (int i = 0; i < _n; i++) {
            double diff = Math.abs(a.get(i) - b.get(i));
            if (diff > _minDeltaX.get(i)) {
                return false;
            }
        }
        return true;
    }

    protected double eval(Vec x) {
        _nf++;
        // The start evaluation in minimize counts too, so the 1001st call throws.
        if (_nf > MAXFUNCTIONEVAL) {
            throw new DidNotConvergeException();
        }
        return _f.eval(x);

    }

    public double getEpsilon() {
        return _eps;
    }

    public void setEpsilon(double epsilon) {
        _eps = epsilon;
    }

    public int numFuncEvals() {
        return _nf;
    }

    protected void xDebug() {
        System.out.println("_x = " + _x + "; _fx = " + _fx +
                           " after " + _nf + " evaluations");
    }

}
