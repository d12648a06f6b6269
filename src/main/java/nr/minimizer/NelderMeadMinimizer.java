package nr.minimizer;

import nr.ScalarFunction;
import nr.Vec;
import nr.Vec_array;

public class NelderMeadMinimizer extends VecMinimizerImp {
    protected Vec[] _simplex;
    protected int _numPoints;
    protected double[] _fs;
    protected int _lo;
    protected int _nhi;
    protected int _hi;
    protected double[] _sum;

    public NelderMeadMinimizer(ScalarFunction f) {
        super(f);
    }


    void doMinimize() {
        // the initial simplex
        _numPoints = _n + 1;
        _simplex = new Vec[_numPoints];
        _fs = new double[_numPoints];
        for (int i = 0; i < _numPoints; i++) {
            _simplex[i] = _x.copy();
            // Vertex i differs from the start only in coordinate i-1, doubled, or set to 1.0 when
            // zero so the simplex is not degenerate.
            if (i > 0) {
                double d = _x.get(i - 1);
                if (d != 0.0) {
                    _simplex[i].set(i - 1, 2.0 * d);
                } else {
                    _simplex[i].set(i - 1, 1.0);
                }
            }
            _fs[i] = eval(_simplex[i]);
        }

        // get sum of points for each dimension
        _sum = new double[_n];
        getSum();
        while (true) {
            // get the highest, next-to-highest and lowest
            // points
            getLoHi();

            // Check if we've converged
            if (converged(_simplex[_lo], _simplex[_hi])) {
                // if so, we're done
                break;
            }

            // otherwise, try to improve the point
            // first, try reflecting the highest point through
            // the centroid
            double ftry = tryIt(-1.0);

            // if we got a new minimum...
            if (ftry < _fs[_lo]) {
                // try to expand through centroid
                ftry = tryIt(2.0);

                // if that didn't work, try a one-dimensional contraction
                // of the simplex
            } else if (ftry >= _fs[_nhi]) {
                // Saved because a successful tryIt(-1.0) may already have replaced _fs[_hi], and
                // shrinking should depend on the value before contraction.
                double oldFHi = _fs[_hi];
                ftry = tryIt(0.5);

                // if we still didn't get an improvement, shrink
                if (ftry >= oldFHi) {
                    // Shrink re-evaluates every vertex but the lowest, costing n evaluations.
                    shrink();
                }
            }
        }
        // set the minimum to the point corresponding to
        // the lowest value
        _x.set(_simplex[_lo]);
        _fx = _fs[_lo];
    }

    /**
     * get the sum of simplex points in each dim
     */
    protected void getSum() {
        for (int i = 0; i < _n; i++) {
            _sum[i] = 0.0;
            for (int point = 0; point < _numPoints; point++) {
                _sum[i] += _simplex[point].get(i);
            }
        }
    }

    /**
     * get the simplex lo, next-to-hi and hi points
     */
    protected void getLoHi() {
        // start with 1 as the assumed hi point
        _nhi = 0;
        _lo = 0;
        // Needs at least two vertices, so at least one dimension.
        _hi = 1;

        // reorder if necessary and check if 0
        // is higher than 1
        if (_fs[_nhi] > _fs[_hi]) {
            _hi = 0;
            _nhi = 1;
            _lo = 1;
        }

        // do the remaining points
        for (int i = 2; i < _numPoints; i++) {
            // Using <= means that among equal lows the last index wins.
            if (_fs[i] <= _fs[_lo]) {
                _lo = i;
            }
            if (_fs[i] > _fs[_hi]) {
                _nhi = _hi;
                _hi = i;
            } else if (_fs[i] > _fs[_nhi]) {
                _nhi = i;
            }
        }

    }

    /**
     * try to move the highest point through the centroid
     * of the other points
     *
     * @param factor the extrapolation factor
     * @return the new evaluation at this point
     */
    protected double tryIt(double factor) {
        Vec newPoint = new Vec_array(_n);
        // New point is c + factor*(hi - c), c the centroid of the other n points; -1 reflects, 2
        // expands and 0.5 contracts.
        double factor1 = (1.0 - factor) / _n;
        double factor2 = factor1 - factor;
        for (int i = 0; i < _n; i++) {
            newPoint.set(i, factor1 * _sum[i] - factor2 * _simplex[_hi].get(i));
        }
        double ftry = eval(newPoint);
        // The hi point is replaced only on improvement, and _sum is updated incrementally instead
        // of being recomputed.
        if (ftry < _fs[_hi]) {
            // successful try, replace the hi point
            for (int i = 0; i < _n; i++) {
                _sum[i] += newPoint.get(i) - _simplex[_hi].get(i);
            }
            _fs[_hi] = ftry;
            _simplex[_hi] = newPoint;
        }
        return ftry;
    }

    /**
     * move each point other than the lo point halfway
     * towards the lo point
     */
    protected void shrink() {
        for (int point = 0; point < _numPoints; point++) {
            if (point != _lo) {
                for (int i = 0; i < _n; i++) {
                    _simplex[point].set(i, 0.5 * (_simplex[point].get(i) +
                                                  _simplex[_lo].get(i)));
                }
                _fs[point] = eval(_simplex[point]);
            }
        }
        // get the sum of the new simplex
        getSum();
    }

    public static void main(String[] args) {

        ScalarFunction f =
                new ScalarFunction() {
                    public double eval(Vec x) {
                        return .6 - bessj0(sqr(x.get(0) - 1.0) + sqr(x.get(1) - .6) +
                                sqr(x.get(2) - 0.7));
                    }

                    public double sqr(double x) {
                        return (x * x);
                    }

                    public double bessj0(double x) {
                        double ax;
                        double z;
                        double xx;
                        double y, ans, ans1, ans2;
                        // * accurate rational function approximation to
                        // * Bessel function j0
                        if ((ax = Math.abs(x)) < 8.0) {
                            y = x * x;
                            ans1 = 57568490574.0 + y * (-13362590354.0 +
                                   y * (651619640.7 + y * (-11214424.18 +
                                   y * (77392.33017 + y * (-184.9052456)))));
                            ans2 = 57568490411.0 + y * (1029532985.0 +
                                   y * (9494680.718 + y * (59272.64853 + y *
                                   (267.8532712 + y * 1.0))));
                            ans = ans1 / ans2;
                        } else {
                            z = 8.0 / ax;
                            y = z * z;
                            xx = ax - 0.785398164;
                            ans1 = 1.0 + y * (-0.001098628627 + y * (0.2734510407e-4
                                    + y * (-0.2073370639e-5 + y *
                                            0.2093887211e-6)));
                            ans2 = -0.01562499995 + y * (0.1430488765e-3 + y *
                                    (-0.6911147651e-5 + y * (0.7621095161e-6 -
                                            y * 0.934945152e-7)));
                            ans = Math.sqrt(0.636619772 / ax) * (Math.cos(xx) * ans1 -
                                    z * Math.sin(xx) * ans2);
                        }
                        return ans;
                    }
                };
        f = new ScalarFunction() {
            public double eval(Vec x) {
                double result = 0.0;
                result += x.get(0) < 0 ? x.get(0)*x.get(0) : x.get(0);
                result += x.get(1) < 0 ? x.get(1)*x.get(1) : x.get(1);
                result += x.get(2) < 0 ? x.get(2)*x.get(2) : x.get(2);
                return result;
            }
        };
        VecMinimizer min = new NelderMeadMinimizer(f);
        min.setEpsilon(0.001);
        // Four coordinates are allocated but f reads only three, so the fourth has no effect on
        // the value.
        Vec x = new Vec_array(4);
        x.set(0,-400.0);
        x.set(1,1000.0);
        x.set(2,50000.0);
        System.out.println("Starting: " + x);
        double m = min.minimize(x);
        System.out.println("Ending: " + x + "; min = " + m);
        System.out.println("Function calls:"+min.numFuncEvals());
        // Each rerun starts from the previous result, and numFuncEvals counts only that run
        // because minimize resets the counter.
        m = min.minimize(x);
        System.out.println("Ending: " + x + "; min = " + m);
        System.out.println("Function calls:"+min.numFuncEvals());
        m = min.minimize(x);
        System.out.println("Ending: " + x + "; min = " + m);
        System.out.println("Function calls:"+min.numFuncEvals());

    }

    protected String simplexString() {
        String result = "";
        for (int point = 0; point < _numPoints; point++) {
            result += _simplex[point].toString();
        }
        return result;
    }
}
