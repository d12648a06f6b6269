/*
 * Fits the parameters of a VecFunction so that its outputs match a fixed data vector, minimizing
 * the unweighted sum of squared residuals with Levenberg-Marquardt steps. minimize allocates the
 * normal-equation matrix, gradient and derivative rows, then LMCoefficients calls eval for model
 * values and central-difference derivatives and turns them into _alpha, _beta and _chisq. doLM
 * damps, solves and tries one step at a time, accepting or rejecting it, until the chi-square
 * change passes isConverged. Each LMCoefficients call overwrites all of that shared state, so doLM
 * depends on it describing the current parameters.
 */
package nr.minimizer;

import nr.LUDecomposition;
import nr.Mat_wrapper;
import nr.Vec;
import nr.VecFunction;
import nr.Vec_wrapper;

public class LevenbergMarquardt implements VecMinimizer {

    private final VecFunction _f;

    private final double _data[];

    private int _n;

    private double _epsilon = 0.001;

    private int _numFuncEvals = 0;

    private double _lambda;

    private double _chisq;

    private Mat_wrapper _alpha;

    private Vec_wrapper _beta;

    private final Vec_wrapper _y;

    /**
     * One row per parameter, each as long as the data, holding that parameter's derivative at
     * every data point.
     */
    private Vec_wrapper _dy[];

    private static final int TRIES = 1;

    static final double SMALL = 0.00001;

    public LevenbergMarquardt(Vec data, VecFunction f) {

        _data = data.asArray();
        _f = f;
        _y = new Vec_wrapper(new double[_data.length]);

    }

    public double minimize(Vec v) {

        // Work on a copy so the caller's vector only receives the final parameters.
        Vec params = v.copy();
        _n = params.size();

        _alpha = new Mat_wrapper(new double[_n][_n]);
        _beta = new Vec_wrapper(new double[_n]);

        _dy = new Vec_wrapper[_n];
        for (int param = 0; param < _n; param++) {
            _dy[param] = new Vec_wrapper(new double[_data.length]);
        }

        for (int i = 0; i < TRIES; i++) {
            _lambda = 0.001;
            LMCoefficients(params);
            while (! doLM(params)) {
                // nothing
            }
        }

        v.set(params);

        return _chisq;

    }

    private boolean doLM(Vec params) {

        // A perfect fit has no residual left to reduce, so stop before solving.
        if (_chisq == 0.0) {
            return true;
        }

        double oldChisq = _chisq;

        for (int i = 0; i < _n; i++) {
            // Damps the diagonal; large _lambda turns the step toward scaled steepest descent.
            // _alpha is rebuilt by LMCoefficients after every trial, so the damping never
            // accumulates.
            _alpha.data[i][i] *= (1.0 + _lambda);
        }

        // solve for the parameter increment, which is left in _beta
        new LUDecomposition(_alpha).solve(_beta);

        Vec tryParams = params.copy();
        for (int i = 0; i < _n; i++) {
            tryParams.set(i, tryParams.get(i) + _beta.get(i));
        }
        LMCoefficients(tryParams);

        // Accepted steps cut damping tenfold; rejected steps raise it tenfold and rebuild _alpha,
        // _beta and the chi-square at params, so the next step is solved from there.
        if (_chisq <= oldChisq) {
            _lambda *= 0.1;
            params.set(tryParams);
            return isConverged(oldChisq, _chisq);
        } else {
            _lambda *= 10;
            LMCoefficients(params);
            return false;
        }
    }

    // Builds _alpha and _beta from the derivatives at params and computes the chi-square
    private void LMCoefficients(Vec params) {

        // Refreshes _y and _dy at params; the sums below read both.
        eval(params);

        int i, j, k, L;

        // Only the lower triangle is cleared and summed; the loop after the data pass mirrors it
        // into the upper triangle.
        for (i = 0; i < _n; i++) {
            for (j = 0; j <= i; j++) {
                _alpha.data[i][j] = 0.0;
            }
            _beta.data[i] = 0.0;
        }

        _chisq = 0.0;

        for (i = 0; i < _data.length; i++) {
            double delta = _data[i] - _y.data[i];
            for (k = 0; k < _n; k++) {
                // _beta ends as the derivative-weighted residual sum and _alpha as the summed
                // products of derivatives.
                _beta.data[k] += _dy[k].data[i] * delta;
                for (L = 0; L <= k; L++) {
                    _alpha.data[k][L] += _dy[k].data[i] * _dy[L].data[i];
                }
            }
            _chisq += delta * delta;
        }

        for (i = 0; i < _n; i++) {
            for (j = 0; j < i; j++) {
                _alpha.data[j][i] = _alpha.data[i][j];
            }
        }

    }

    private void eval(Vec params) {

        _f.eval(params, _y);
        
        final Vec y1 = new Vec_wrapper(new double[_data.length]);
        final Vec y2 = new Vec_wrapper(new double[_data.length]);
        
        for (int param = 0; param < _n; param++) {
            
            double oldParam = params.get(param);

            // The step is relative to the parameter, e.g. 2.0 gives h = 2e-5; a zero parameter
            // falls back to an absolute step of SMALL.
            double h = oldParam * SMALL;
            if (h == 0.0) {
                h = SMALL;
            }

            // evaluate function at params - h
            
            params.set(param, oldParam - h);
            
            // h1 and h2 are the steps actually stored after rounding, so the central difference
            // divides by the true spacing.
            double h1 = oldParam - params.get(param);            
            _f.eval(params, y1);

            // evaluate function at params + h
            params.set(param, oldParam + h);
            double h2 = params.get(param) - oldParam;
            _f.eval(params, y2);
            
            for (int i = 0; i < _data.length; i++) {
                _dy[param].data[i] = (y2.get(i) - y1.get(i)) / (h1 + h2);
            }
            // params is changed in place during probing and must be restored before the next
            // parameter.
            params.set(param, oldParam);

        }

        // One base evaluation plus two per parameter.
        _numFuncEvals += 1 + (2 * _n);

    }

    private boolean isConverged(double a, double b) {
        // Relative tolerance floored at _epsilon: with _epsilon 0.001, a = 100 allows a change of
        // 0.1, while a = 0.5 still allows 0.001.
        double eps = _epsilon * a;
        if (eps < _epsilon) {
            eps = _epsilon;
        }
        return (Math.abs(a - b) <= eps);
    }

    public int numFuncEvals() {
        return _numFuncEvals;
    }

    public void setEpsilon(double epsilon) {
        _epsilon = epsilon;
    }

    public double getEpsilon() {
        return _epsilon;
    }

}
