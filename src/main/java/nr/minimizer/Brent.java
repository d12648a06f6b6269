package nr.minimizer;

import nr.DidNotConvergeException;
import nr.Mat;
import nr.MatMath;
import nr.Mat_array;
import nr.ScalarFunction;
import nr.SingularValueDecomposition;
import nr.Vec;
import nr.Vec_array;

/** Minimize a ScalarFunction using Brent's direction-set method with parabolic line searches. */
public class Brent extends VecMinimizerImp {

    /**
     * Columns are the current search directions; starts as the identity each time doMinimize runs,
     * so searches begin along the coordinate axes.
     */
    private Mat _U;

    /**
     * Per-direction curvature estimate; 0.0 or less means no usable estimate, which sends line
     * searches to a fixed-factor step instead of a Newton step.
     */
    private double[] _d;

    private boolean _illConditioned = false;

    /**
     * Marks directions promoted by powell() in the current sweep so basicProcedure() does not pick
     * them again as the best direction.
     */
    private boolean[] _isConjugate;

    private double _lastStep;

    /**
     * The two most recent accepted points, oldest in Point1; direction -1 extrapolates through
     * them and _x, so it needs both set.
     */
    private Vec _twistyLittlePassagePoint1 = null;
    private Vec _twistyLittlePassagePoint2 = null;

    private final int ITERATIONS = 2;

    /**
     * Relative threshold for tooSmall(); a ratio inside (-SMALL, SMALL) counts as negligible.
     */
    private final double SMALL = 1e-52;
    private final double FACTOR = 0.01;

    private final double GOLDEN = 1.618;

    public Brent(ScalarFunction f) {
        super(f);
    }

    protected void doMinimize() {

        int i;

        _U = Mat_array.identity(_n);
        _d = new double[_n];
        _isConjugate = new boolean[_n];

        // Initial scale for step estimates; a start at the origin has no length, so it takes the
        // unit scale that zero coordinates get in _minDeltaX.
        _lastStep = MatMath.norm2(_x); 
        if (_lastStep == 0.0) {
            _lastStep = 1.0;
        }

        for (i = 0; i < ITERATIONS; i++) {

            System.out.println("Starting iteration " + i);

            if (i != 0) {
                // jump to a random x
                randomJump();
            }

            // Repeats sweeps until brent() reports convergence; there is no cap on the count.
            while (! brent()) {
            }

        }

    }

    /** Returns the name of this minimizer */
    public static String name() { return "Brent"; }

    /**
     * One sweep: returns true when a move leaves x within tolerance, false when the caller should
     * sweep again after an ill-conditioning flag or a direction reset.
     */
    private boolean brent() {

        int i;
        double l;

        for (i = 0; i < _n; i++) {
            _isConjugate[i] = false;
        }

        Vec oldX = _x.copy();

        // minimize along direction n - 1
        minimizeAlong(_n - 1, true);

        // Convergence is judged on x movement only, not on the change in function value.
        if (converged(_x, oldX)) {
            return true;
        }

        for (i = 1; i < _n; i++) {
            
            oldX = _x.copy();
            l = _fx;
            
            if (_illConditioned) {
                randomJump();
            }

            // standard Powell procedure . . .
            powell();
            
            // An unchanged function value after a full Powell step flags ill-conditioning; the
            // next pass jumps randomly before searching again.
            if ((_fx == l) && (! _illConditioned)) {
                // detect an ill-conditioned case
                _illConditioned = true;
                return false;
            }

            // convergence check . . .
            if (converged(_x, oldX)) {
                return true;
            }
            
        }

        // Extrapolates through the remembered passage points; with fewer than two recorded this
        // only records the current point.
        minimizeAlong((-1), false);

        resetDirections();
        return false;

    }

    private void powell() {
        
        Vec oldX = _x.copy();
        double oldF = _fx;
        int bestDir, i;
        double delta;

        // Pick the best direction based on function decrease of the search along the columns of
        // _U, with the constraint that only directions not followed before are allowed
        bestDir = basicProcedure();

        // calculate how far we actually moved (note this may be different from _lastStep!)
        for (i = 0; i < _n; i++) {
            // Turns oldX into the displacement of this sweep, reusing the vector to avoid an
            // allocation.
            oldX.set(i, _x.get(i) - oldX.get(i));
        }
        
        delta = MatMath.norm2(oldX);

        // A zero displacement would divide by zero when normalizing below.
        if (delta == 0.0) {
            // nothing happened -- no reason to continue along this line
            return;
        }

        _lastStep = delta;

        if (bestDir >= 0) {

            // if we actually have decided on a best direction and not simply one which was made
            // ill-conditioned
            
            // replace that direction in _U by the normalized displacement
            _U.getColumn(bestDir).set(oldX);
            for (i = 0; i < _n; i++) {
                _U.set(i, bestDir, _U.get(i, bestDir) / delta);
            }

            // set current associated reciprocal square-ness to zero -- this guarantees that if
            // we do better in this direction on the next set of searches it is 'recorded'
            _d[bestDir] = 0.0;

            // Now, perform an additional search in this promoted direction
            minimizeAlong(bestDir, (- delta), oldF, true);

            _isConjugate[bestDir] = true;

        }

    }

    /**
     * Line-searches every column from last to first and returns the non-conjugate one with the
     * largest decrease, or -1 when none decreased.
     */
    private int basicProcedure() {

        double bestDecrease = 0.0;
        double oldF;
        int i;

        int bestDir = -1;

        for (i = _n - 1; i >= 0; i--) {

            oldF = _fx;

            minimizeAlong(i, false);

            if (! _isConjugate[i]) {
                // compute decrease resulting from this wander away from oldX
                double decrease = oldF - _fx;
                // if it is an improvement, remember it
                if (decrease > bestDecrease) {
                    // Only a strictly positive decrease counts, so equal values never pick a
                    // direction.
                    bestDecrease = decrease;
                    bestDir = i;
                }
            }

        }

        return bestDir;
        
    }

    // Rescales _U, then takes its left singular vectors as the directions and their singular
    // values for _d
    private void resetDirections() {
        
        SingularValueDecomposition decomp;

        System.out.println("in reset");
        int i;

        // scale the diagonal of _U by the square roots of _d
        
        for (i = 0; i < _n; i++) {
            
            double u_i = _U.get(i, i);
            double sqrt_d = Math.sqrt(_d[i]);
            
            // A zero or negligible sqrt_d gives no curvature to scale by, so the entry is left
            // unscaled.
            if (! tooSmall(sqrt_d, u_i)) {
                _U.set(i, i, u_i / sqrt_d);
            }

        }
        
        decomp = new SingularValueDecomposition(_U);
        
        double s[] = decomp.getSingularValues();

        // The new directions are the left singular vectors, in the order of s
        _U = decomp.getU();
        
        for (i = 0; i < _n; i++) {
            // A zero singular value leaves that curvature unknown, which is marked 0.0 instead of
            // dividing by zero.
            if (s[i] == 0.0) {
                _d[i] = 0.0;
            } else {
                // For example s = 0.5 gives _d = 4.
                _d[i] = 1 / (s[i] * s[i]);
            }
        }
        
        // detect an ill-conditioning if _d is singular
        _illConditioned = (decomp.rank() < _n);

        System.out.println("end of reset; _U = " + _U);
        
    }

    private void randomJump() {

        double tempX, scale;
        int i;
        
        // Spread shrinks with dimension; with _n = 4 the scale is 10, so each component moves at
        // most 5 × _minDeltaX.
        scale = 20 / Math.sqrt(_n);

        for (i = 0; i < _n; i++) {

            // random number in the range [-0.5, 0.5)

            tempX = Math.random() - 0.5;

            // move each component by up to (scale / 2) times the matching component of _minDeltaX

            _x.set(i, _x.get(i) + (_minDeltaX.get(i) * tempX * scale));

        }

        // Keeps _fx in step with the moved _x; every search compares against it.
        _fx = eval(_x);

    }

    private void minimizeAlong(int dir, boolean isSerious) {

        // Direction -1 needs two stored passage points to extrapolate; until then the current
        // point is only recorded.
        if ((dir == (-1)) && (_twistyLittlePassagePoint1 == null)) {

            // In the case of TLP extrapolation without having enough (2) tlpps, we stay put
            // and add the current point to list of tlpps
            addTwistyPassagePoint();

            // TODO: randomJump?

        } else {
            
            // Estimates a trial step from curvature or the last step, then evaluates the function
            // there.
            double l = estimateStep(dir);

            // Now, minimize along the line [x(dir), x(dir) + (l * _U(dir))]
            minimizeAlong(dir, l, evalLinear(dir, l), isSerious);

        }

    }

    // Line minimization from a single trial step x with function value f, using the stored
    // second-derivative estimate when one is available
    private void minimizeAlong(int dir, double x, double f, boolean isSerious) {

        if ((dir == (-1)) && (_twistyLittlePassagePoint1 == null)) {

            // In the case of TLP extrapolation without having enough (2) tlpps, we stay put and
            // add the current point as a tlpp
            addTwistyPassagePoint();

        } else {

            // A zero trial step cannot probe the line and would divide by zero in slope formulas
            // downstream.
            if (x == 0.0) {
                throw new DidNotConvergeException();
            }

            // see if we should advance distance x in the direction of dir
            if ((dir == (-1)) || (_d[dir] <= 0.0)) {
                
                // in this case, we don't have a reasonable second-derivative approximation
                
                double newX;
                
                // With no curvature estimate, doubles the step when it lowered f and otherwise
                // tries the same distance on the opposite side.
                newX = (_fx > f) ? 2.0 * x : (-x);

                minimizeAlong(dir, x, f, newX, evalLinear(dir, newX), isSerious);
                
            } else {

                // compute a newton-rhapson approximations
                
                double l = _fx - f;
                
                double denom = _d[dir] * x;
                
                // A negligible denominator makes the Newton step unreliable; the curvature is
                // dropped and the search redone without it.
                if (tooSmall(denom, l)) {
                    
                    // here, we have essentially perfect quadradicity
                    _d[dir] = 0.0;
                    minimizeAlong(dir, x, f, isSerious);

                } else {

                    // let's make a nr-style guess and refine the second-order approx
                    
                    double newX = x - (l / denom);
                    
                    // TODO: do we want a minDeltaX here?
                    newX = wiggle(newX, x, x);
                    
                    double newF = evalLinear(dir, newX);
                    
                    // If the Newton point is worse than either known point, fall back to the
                    // three-point parabola search.
                    if ((_fx < newF) || (f < newF)) {
                        
                        minimizeAlong(dir, x, f, newX, newF, isSerious);
                        
                    } else {
                        
                        update2Derivative(dir, x, f, newX, newF);
                        // The move is accepted only after the curvature update, since
                        // update2Derivative reads the old _fx.
                        extrapolateAlong(dir, newX, _x);
                        _fx = newF;
                        addTwistyPassagePoint();
                        
                    }

                }

            }

        }

    }

    // Line minimization from two trial steps x1 and x2, using a parabola through them and the
    // current point
    private void minimizeAlong(int dir, double x1, double f1, double x2, double f2, boolean isSerious) {

        // Secant slopes from the current point (step 0) to each trial; their difference measures
        // curvature.
        double xSlope = (f1 - _fx) / x1;
        double newXSlope = (f2 - _fx) / x2;
        
        // Nearly equal slopes mean the line looks linear; the search widens a non-improving step
        // by GOLDEN and retries from it.
        if (tooSmall(newXSlope - xSlope, f2 - f1)) {

            // we don't seem to be particularly quadradic (e.g., too little a function increase)

            if (f2 >= _fx) {
                
                x2 *= GOLDEN;
                f2 = evalLinear(dir, x2);
                
            }
                
            minimizeAlong(dir, x2, f2, isSerious);
            
        } else {

            // Vertex of the parabola through (0, _fx), (x1, f1) and (x2, f2), e.g. x1 = 1, x2 = -1
            // on f = x² gives 0.
            double newX = (x1 + x2 - ((f2 - f1) / (newXSlope - xSlope))) / 2.0;
            newX = wiggle(newX, x1, x2);
            double newF = evalLinear(dir, newX);

            // A vertex worse than any known point is halved toward the current point and
            // re-evaluated once.
            if ((_fx < newF) || (f1 < newF) || (f2 < newF)) {
                
                // if the newX that we're guessing here is no good, take whatever is better out of
                // all current options we have so far
                
                // TODO: in the case when 1 or 2 wins, what do we do?? why?
                
                newX /= 2.0;
                newF = evalLinear(dir, newX);

            }

            // pick the best of the current point and the three trial points
            double x = 0.0;
            double f = _fx;

            if (newF < f) {
                x = newX;
                f = newF;
            }

            if (f2 < f) {
                x = x2;
                f = f2;
            }

            if (f1 < f) {
                x = x1;
                f = f1;
            }

            // x stays 0.0 only when no trial beat _fx, so a nonzero x means an improvement to move
            // to.
            if (x != 0.0) {
           
                // one of the trial points improved on the current point.  update second-order
                // approximates if they are reasonable and tlpp extrapolate to this point and move on

                update2Derivative(dir, x1, f1, x2, f2);

                // NOTE!!!! we are assuming here in the bracket case that !!!!! you can
                // extrapolate along (-1) WITHOUT having added points to the tlpp list
                extrapolateAlong(dir, x, _x);
                // _fx is set after extrapolateAlong, which reads only _x and the direction.
                _fx = f;

                addTwistyPassagePoint();
                
            } else if (! isSerious) {
                
                // Exploratory searches give up here and leave x unchanged.
                return;
                
            } else {
               
                // after three nonlinear points (x1, x2, newX) . . .

                if (! ((x1 * x2 > 0.0) && (x1 + newX > 0.0))) {

                    // let newX replace a point on its own side that lies farther out

                    if ((x1 * newX > 0.0) && (Math.abs(x1) > Math.abs(newX))) {
                        x1 = newX;
                        f1 = newF;
                    }

                    if ((x2 * newX > 0.0) && (Math.abs(x2) > Math.abs(newX))) {
                        x2 = newX;
                        f2 = newF;
                    }

                    // Trial points on opposite sides of 0 with no improvement form a bracket
                    // around the current point.
                    if (x1 * x2 < 0.0) {

                        minimizeAlongBracketed(dir, x1, f1, x2, f2);

                    } else {

                        if (Math.abs(x1) > Math.abs(x2)) {
                            x1 = x2;
                            f1 = f2;
                        }

                        minimizeAlongBracketed(dir, x1, f1, newX, newF);

                    }

                } else {

                    // OK, so this is the case where x1 and x2 lie on the same side and
                    // (x1 + newX > 0.0) (i.e., doesn't properly bracket); continue from the
                    // smallest step

                    if (Math.abs(x1) > Math.abs(x2)) {
                        x1 = x2;
                        f1 = f2;
                    }

                    if (Math.abs(x1) > Math.abs(newX)) {
                        x1 = newX;
                        f1 = newF;
                    }

                    // No bracket is formed; the search continues outward from the smallest step.
                    minimizeAlongNotBracketed(dir, x1, f1);

                }

            }

        }

    }

    private void minimizeAlongNotBracketed(int dir, double x1, double f1) {

        // Tries the opposite side of 0, GOLDEN times farther, to form a bracket.
        double x2 = (-GOLDEN) * x1;
        double f2 = evalLinear(dir, x2);

        if (f2 < _fx) {

            update2Derivative(dir, x1, f1, x2, f2);

            // we know we're not bracketing here -- assume the next point after x1 is an improved
            // tlpp 
            extrapolateAlong(dir, x2, _x);
            _fx = f2;

            addTwistyPassagePoint();

        } else {

            minimizeAlongBracketed(dir, x1, f1, x2, f2);

        }

    }

    private void minimizeAlongBracketed(int dir, double x1, double f1, double x2, double f2) {

        double tolerance;
        
        // Requires points on both sides of 0, neither better than _fx; anything else is reported
        // as non-convergence.
        if ((x1 * x2 < 0.0) && (f1 >= _fx) && (f2 >= _fx)) {

            // If <dir> is specified, what we're doing here is ensuring that --- if we crawl the
            // grid (i.e., step from (x, y) to (x + h, y) to (x + h, y + h) . . . )  we stop
            // crawling at the Euclidean distance proscribed by convergence criterion.  If <dir> is
            // -1, this is neither specified nor true and we're effectively crawling straight-line.

            if (dir > (-1)) {

                // Stop width projects the per-component tolerance onto the search direction; the
                // absolute components keep it positive when they have mixed signs.
                tolerance = 0.0;
                for (int i = 0; i < _n; i++) {
                    tolerance += Math.abs(_U.get(i, dir)) * _minDeltaX.get(i);
                }

            } else {

                tolerance = MatMath.norm2(_minDeltaX);

            }

            double tempX, tempF;

            // Orders the bracket so x1 < 0 < x2.
            if (x1 > 0.0) {

                tempX = x1;
                x1 = x2;
                x2 = tempX;

                tempF = f1;
                f1 = f2;
                f2 = tempF;

            }

            // Shrinks by GOLDEN per pass; returns at the first point better than _fx, otherwise
            // stops with x unchanged once the bracket is narrower than tolerance.
            while ((x2 - x1) > tolerance) {

                // shrink whichever end of the bracket is farther from zero
                if (x2 > (-x1)) {

                    x2 /= GOLDEN;
                    f2 = evalLinear(dir, x2);

                    if (f2 < _fx) {

                        update2Derivative(dir, x1, f1, x2, f2);
                        extrapolateAlong(dir, x2, _x);
                        _fx = f2;

                        addTwistyPassagePoint();

                        return;

                    }

                } else {

                    x1 /= GOLDEN;
                    f1 = evalLinear(dir, x1);

                    if (f1 < _fx) {

                        update2Derivative(dir, x1, f1, x2, f2);
                        extrapolateAlong(dir, x1, _x);
                        _fx = f1;

                        addTwistyPassagePoint();

                        return;

                    }

                }

            }

        } else {

            throw new DidNotConvergeException();

        }

    }

    // In any case, <dir> points here to an eigenvector that best represents the way we should be
    // crawling the rest of the objective surface in order to record all decreases (over the
    // time-space continuum :)
    private double estimateStep(int dir) {

        double newX;

        // !(x > 0.0) also catches NaN curvature.
        if ((dir == (-1)) || !(_d[dir] > 0.0)) {

            // Attn: in this case, we're only here because we couldn't get a good estimate of the
            // appropriate step length
            newX = FACTOR * _lastStep;

        } else {

            // Curvature-based step, capped at 100 × _lastStep; with _lastStep = 1 the cap is 100.
            newX = FACTOR * Math.sqrt(Math.abs(_fx / _d[dir]));

            if (newX > (_lastStep / FACTOR)) {
                newX = _lastStep / FACTOR;
            }

        }

        return newX;

    }

    /**
     * Refits curvature from two steps and the current point; any unreliable or negative result
     * leaves 0.0, which means no estimate.
     */
    private void update2Derivative(int dir, double x1, double f1, double x2, double f2) {

        double xSlope, newXSlope, change;

        if (dir != (-1)) {

            // check for 'perfect' quadraticity in first and second moves
            if (tooSmall(x2 - x1, f2 - f1)) {
                _d[dir] = 0.0;
                return;
            } else if (tooSmall(x2, f2 - _fx)) {
                _d[dir] = 0.0;
                return;
            }

            // Slope between the two trials minus slope from the origin to x2, divided by x1 below.
            xSlope = (f2 - f1) / (x2 - x1);
            newXSlope = (f2 - _fx) / x2;

            change = xSlope - newXSlope;

            if (tooSmall(x1, change)) {
                _d[dir] = 0.0;
                return;
            }

            // Calculate a set of current / associated reciprocal square-nesses
            _d[dir] = change / x1;

            // If the associated reciprocal square-ness is negative (which is possible based on the
            // the measurement error), this is an undefined case, so just make this direction
            // currently associated with 0.0
            if (_d[dir] < 0.0) {
                _d[dir] = 0.0;
            }

        }

    }

    // Assumption is that return value of eval() is "valid" in the sense that it is min / a close
    // approximation
    private double evalLinear(int dir, double dist) {

        // A fresh vector so _x stays untouched while trial points are evaluated.
        Vec result = new Vec_array(_n);
        extrapolateAlong(dir, dist, result);

        System.out.println("extrapolated along " + dir + " by " + dist + " from " + _x + " to " + result);
        return eval(result);

    }

    // Try to wiggle x in a reasonable way, taking into account some standard minimum measurement
    // errors (with the ultimate goal being decreasing the number of function evaluations)
    private double wiggle(double x, double limit1, double limit2) {
        
        // Span is the largest scale among the two limits and their gap.
        double span;
        span = Math.max(Math.abs(limit1), Math.abs(limit2));
        span = Math.max(span, Math.abs(limit1 - limit2));

        // Clamps x to within 100 × span of zero.
        if (x > (span / FACTOR)) {
            x = span / FACTOR;
        }

        if (x < (-span / FACTOR)) {
            x = -span / FACTOR;
        }

        // From here span is 1% of that scale, the minimum gap kept from 0 and each limit.
        span *= FACTOR;

        // Pushes x at least span away from each of 0, limit1 and limit2, in that order; a later
        // push can move x back near an earlier point.
        x = wiggleWithSpan(x, 0.0, span);
        x = wiggleWithSpan(x, limit1, span);
        x = wiggleWithSpan(x, limit2, span);

        return x;

    }

    // A nice helper function for the wiggle() method
    private double wiggleWithSpan(double x, double limit, double span) {

        // Moves x away from limit on the side it already lies, to distance span.
        if (x < limit) {

            return Math.min(x, limit - span);

        } else {

            return Math.max(x, limit + span);

        }

    }

    /**
     * Records _x as newest, shifting the previous newest into Point1; the first call fills only
     * Point2.
     */
    private void addTwistyPassagePoint() {

        if (_twistyLittlePassagePoint2 == null) {

            // Here, we are trying to reduce our recording of one last point on our hunt for the
            // minimum that is behind us, i.e., we only record the past 2 twisty little passage
            // points

            _twistyLittlePassagePoint2 = _x.copy();

        } else {

            if (_twistyLittlePassagePoint1 == null){
                // Copies on first use, so Point1 and Point2 never share one vector.
                _twistyLittlePassagePoint1 = _twistyLittlePassagePoint2.copy();
            } else {
                _twistyLittlePassagePoint1.set(_twistyLittlePassagePoint2);
            }
            
            _twistyLittlePassagePoint2.set(_x);

        }

    }

    private void extrapolateAlong(int dir, double dist, Vec result) {

        // result may be _x itself; copying then would be pointless.
        if (result != _x) {
            result.set(_x);
        }

        if (dir > (-1)) {
            
            // if you've specified a dir, you're good -- perform a straight-line extrapolation
            // along dir
            
            for (int i = 0; i < _n; i++) {
                result.set(i, _x.get(i) + dist * _U.get(i, dir));
            }

        } else {
            
            // Go crazy and extrapolate along the minimum in a special case (dir == -1) --  pass
            // through the remembered twisty little passage points!

            double d1 = 0.0;
            double d0 = 0.0;
            double diff;

            for (int i = 0; i < _n; i++) {

                diff = _twistyLittlePassagePoint2.get(i) - _x.get(i);
                d1 += (diff * diff);

                diff = _twistyLittlePassagePoint1.get(i) - _twistyLittlePassagePoint2.get(i);
                d0 += (diff * diff);

            }

            d1 = Math.sqrt(d1);
            d0 = Math.sqrt(d0);

            // Lagrange weights for a quadratic path through Point1 at -d0, _x at 0 and Point2 at
            // d1 from _x; at dist 0 they give exactly _x. Equal recorded points make d0 or d1 zero
            // and the weights non-finite.
            double qa = (dist * (dist - d1)) / (d0 * (d0 + d1));
            double qb = ((dist + d0) * (d1 - dist)) / (d0 * d1);
            double qc = (dist * (dist + d0)) / (d1 * (d0 + d1));

            for (int i = 0; i < _n; i++) {
                result.set(i, (qa * _twistyLittlePassagePoint1.get(i)) + (qb * _x.get(i)) + (qc * _twistyLittlePassagePoint2.get(i)));
            }

            System.out.println("twisty little extrapolate , result = " + result);

        }

    }

    private boolean tooSmall(double a, double b) {

        // A zero a is always negligible, even when b is zero too.
        if (a == 0.0) {
            
            // we have a problem, Houston
            return true;
            
        } else if (b == 0.0) {
            
            // we're home free on this one
            return false; 
            
        } else {

            // a is too small if it is negligible relative to b
            double ratio = a / b;
            
            // The ratio test is symmetric in sign: |a/b| < SMALL.
            if (ratio < 0.0) {
                return ratio > (-SMALL);
            } else {
                return ratio < SMALL;
            }

        }

    }

    public static void main(String args[]) {

        // Some host code to run this on a sum of squares . . .

        ScalarFunction f = new ScalarFunction() {
                public double eval(Vec x) {

                    double result = 0.0;
                    for (int i = 0; i < x.size(); i++) {
                        result += Math.abs(x.get(i)) * Math.abs(x.get(i));
                    }
                    return result;
                }
            };



        VecMinimizer min = new Brent(f);
        min.setEpsilon(0.001);

        Vec x = new Vec_array(2);

        x.set(0, 3.0);
        x.set(1, (-3.0));

        System.out.println("Starting: " + x);
        min.minimize(x);
        System.out.println("Ending: " + x);

        System.out.println("Function calls:" + min.numFuncEvals());

    }

}
