package nr.minimizer;

import nr.LUDecomposition;
import nr.Mat_wrapper;
import nr.Vec;
import nr.VecFunction;
import nr.Vec_wrapper;

/**
 * Levenberg-Marquardt routine for minimization that replaces calculation of
 * partial derivatives of the functions with respect to the parameters with
 * Broyden-updating. Thus each Levenberg-Marquardt iteration requires one
 * function evaluation. Updated jacobians are calculated
 * for a small number of iteration steps.
 */
public class LevenbergMarquardtBroyden implements VecMinimizer {

    // data to fit
    private final double[] _data;
    private int _nData;

    // Number of function parameters
    private int _n;

    // function to evaluate
    private final VecFunction _f;

    // Convergence criterion
    private double _epsilon = 0.001;
    private int _numFuncEvals = 0;

    // the quadratic form coefficients
    private double _lambda;
    private double _chisq;
    private Mat_wrapper _alpha;
    private Vec_wrapper _beta;

    // the current values
    private final Vec_wrapper _y;
    private Vec_wrapper[] _dy;
    private int _broydenCount = 0;
    private double[] _deltaX;
    private double[] _deltaY;

    // number of tries to get it right
    private static final int TRIES = 1;

    // maximum number of steps with a Broyden-updated Jacobian
    private static final int BROYDEN_TRIES = 10;

    // Minimum dx step
    static final double SMALL = 1.0e-5;

    public LevenbergMarquardtBroyden(Vec data,
                                     VecFunction f) {
        _data = data.asArray();
        _nData = _data.length;
        _f = f;
        _y = new Vec_wrapper(new double[_data.length]);
    }

    public double minimize(Vec v) {

        Vec params = v.copy();
        _n = params.size();
        _alpha = new Mat_wrapper(new double[_n][_n]);
        _beta = new Vec_wrapper(new double[_n]);
        _dy = new Vec_wrapper[_n];
        for (int param = 0; param < _n; param++) {
            _dy[param] = new Vec_wrapper(new double[_nData]);
        }
        for (int i = 0; i < TRIES; i++) {
            _lambda = .001;
            _broydenCount = 0;
            LMCoefficients(params);
            // Loops until an accepted step changes chi-square by no more than the tolerance; there
            // is no iteration cap here.
            while (!doLM(params)) {
            }
        }
        v.set(params);

        return _chisq;
    }

    private boolean doLM(Vec params) {
        // An exact fit cannot improve further, and the relative test in isConverged would
        // otherwise compare against zero.
        if (_chisq == 0.0) {
            return true;
        }
        double oldChisq = _chisq;
        for (int i = 0; i < _n; i++) {
            // Scaling the diagonal by (1 + lambda) blends Gauss-Newton (small lambda) with scaled
            // gradient descent (large lambda); e.g. lambda 0.001 raises each diagonal entry by
            // 0.1%.
            _alpha.data[i][i] *= (1.0 + _lambda);
        }
        // Solves the damped normal equations in place, so _beta becomes the parameter step; _alpha
        // holds the damped matrix, which is why LMCoefficients rebuilds both afterwards.
        new LUDecomposition(_alpha).solve(_beta);
        Vec tryParams = params.copy();
        for (int i = 0; i < _n; i++) {
            tryParams.set(i, tryParams.get(i) + _beta.get(i));
        }
        LMCoefficients(tryParams);
        // A step that does not increase chi-square is accepted and damping drops tenfold;
        // otherwise damping rises tenfold and the loop retries.
        if (_chisq <= oldChisq) {
            _lambda *= 0.1;
            params.set(tryParams);
            return isConverged(oldChisq, _chisq);
        } else {
            _lambda *= 10.0;
            // A rejected step says the updated Jacobian failed: the next step is solved from
            // _alpha, _beta and the chi-square rebuilt at params with a fresh Jacobian.
            _broydenCount = 0;
            LMCoefficients(params);
            return false;
        }
    }

    private void LMCoefficients(Vec params) {

        // Get function output and Jacobian
        eval(params);
        // init quadratic form coefficients
        for (int i = 0; i < _n; i++) {
            for (int j = 0; j <= i; j++) {
                _alpha.data[i][j] = 0.0;
            }
            _beta.data[i] = 0.0;
        }

        // get alpha and beta coefficients from Jacobian
        _chisq = 0.0;
        for (int datum = 0; datum < _nData; datum++) {
            // Residual is data minus model, so _beta accumulates J^T r and chi-square is the plain
            // unweighted sum of squared residuals.
            double delta = _data[datum] - _y.data[datum];
            for (int k = 0; k < _n; k++) {
                _beta.data[k] += _dy[k].data[datum] * delta;
                for (int L = 0; L <= k; L++) {
                    // Only the lower triangle is accumulated; the symmetric upper half is copied
                    // in afterwards.
                    _alpha.data[k][L] += (_dy[k].data[datum] *
                                         _dy[L].data[datum]);
                }
            }
            _chisq += delta * delta;
        }
        // update off-diagonal terms
        for (int i = 0; i < _n; i++) {
            for (int j = 0; j < i; j++) {
                _alpha.data[j][i] = _alpha.data[i][j];
            }
        }
    }

    /**
     * Evaluate the function and update the current Jacobian
     */
    private void eval(Vec params) {

        // get the function values and update the counter
        _f.eval(params, _y);
        _numFuncEvals++;

        // full Jacobian on the first step, Broyden update otherwise
        if (_broydenCount == 0) {
            evalJacobian(params);
        } else {
            evalBroyden(params);
        }

        // check if it is time to update the Jacobian
        _broydenCount++;
        // After BROYDEN_TRIES Broyden updates the count wraps to zero, forcing a fresh
        // finite-difference Jacobian on the next evaluation.
        if (_broydenCount > BROYDEN_TRIES) {
            _broydenCount = 0;
        }

        // remember the current point and values for the next Broyden update
        _deltaX = params.asArray();
        _deltaY = _y.asArray();
    }

    /**
     * Calculate an updated Jacobian
     */
    private void evalJacobian(Vec params) {

        Vec y1 = new Vec_wrapper(new double[_nData]);
        Vec y2 = new Vec_wrapper(new double[_nData]);

        for (int param = 0; param < _n; param++) {
            double oldParam = params.get(param);
            // Relative step of SMALL times the parameter, e.g. 1e-5 for a value of 1; a zero
            // parameter falls back to an absolute step of SMALL.
            double h = oldParam * SMALL;
            if (h == 0.0) {
                h = SMALL;
            }
            params.set(param, oldParam - h);
            // h1 and h2 are measured from the stored values, so the divisor reflects the step
            // actually applied after rounding.
            double h1 = oldParam - params.get(param);
            _f.eval(params, y1);

            params.set(param, oldParam + h);
            double h2 = params.get(param) - oldParam;
            _f.eval(params, y2);
            for (int i = 0; i < _nData; i++) {
                _dy[param].data[i] = (y2.get(i) - y1.get(i)) / (h1 + h2);
            }
            params.set(param, oldParam);
        }

        // update the counter
        _numFuncEvals += (2 * _n);
    }

    private void evalBroyden(Vec params) {

        for (int i = 0; i < _n; i++) {
            // Gives previous minus current point; the sign is offset by the matching order in the
            // _deltaY update below.
            _deltaX[i] -= params.get(i);
        }
        double deltaXSquared = dot(_deltaX, _deltaX);
        double[] product = times(_dy, _deltaX);
        for (int i = 0; i < _nData; i++) {
            // Combined with the earlier stored outputs this gives (y_old - y_new - J dx)/|dx|^2,
            // the rank-one Broyden correction; a zero step makes deltaXSquared zero and the
            // division non-finite.
            _deltaY[i] -= (_y.get(i) + product[i]);
            _deltaY[i] /= deltaXSquared;
        }
        for (int i = 0; i < _n; i++) {
            for (int j = 0; j < _nData; j++) {
                _dy[i].data[j] += _deltaY[j] * _deltaX[i];

            }
        }
    }

    double dot(double[] a, double[] b) {
        double result = 0.0;
        for (int i = 0; i < a.length; i++) {
            result += (a[i] * b[i]);
        }
        return result;
    }

    double[] times(Vec[] a, double[] b) {
        double[] result = new double[_nData];
        for (int i = 0; i < _nData; i++) {
            result[i] = 0.0;
            for (int j = 0; j < _n; j++) {
                result[i] += (a[j].get(i) * b[j]);
            }
        }
        return result;
    }

    private boolean isConverged(double a, double b) {
        // Relative tolerance on the old chi-square with _epsilon as an absolute floor, e.g.
        // chi-square 50 and epsilon 0.001 give a tolerance of 0.05.
        double eps = _epsilon * a;
        if (eps < _epsilon) {
            eps = _epsilon;
        }
        return Math.abs(a - b) <= eps;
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
