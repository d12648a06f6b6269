package nr;

/**
 * Abstract class representing a scalar function.
 */
public abstract class ScalarFunction
{
    /**
     * Evalutes the function at the point given by x. The argument x
     * is meant to be read-only; an implementation may modify x during
     * the evaluation and reset it later.
     * @parm x the point x at which the function is to be evaluated.
     * @returns the value of the function at x.
     */
    public abstract double eval(Vec x);

    /**
     * @returns an estimate of the cost of evaluating the scalar function gradient,
     * expressed in multiples of the cost of evaluating the scalar function.
     */

    public double gradCost()
    {
        // Subclasses that are asked for a cost must override this.
        throw new Error("gradCost is not implemented");
    }

    static final double EPSILON = 1e-5;

    /**
     * Evaluates the gradient of the function at the point given by x,
     * writing the result into g or a new vec if g is null. 
     * The default implementation modifies x during the
     * evaluation and resets it later - other code must therefore not be
     * accessing x concurrently (e.g.) in a different thread, or
     * inspecting x midway through the evaluation. 
     * A reasonable alternative is to cache a copy of x at first evaluation, and 
     * use the copy to evaluate numeric derivatives around x, leaving x the same.
     * @parm x the point x at which the function is to be evaluated.
     * @parm g a vec into which the gradient is to be written, or null for a new vec.
     * @returns a pointer to the Vec containing the gradient. 
     * If the argument g was null, the pointer points to a new vec. Otherwise
     * it is identical to g.
     */

    public Vec grad(Vec x, Vec g)
    {
        int n = x.size();
        if (g==null) g = new Vec_array(n);
        for(int j=0; j<n; j++) {
            double point = x.get(j);
            // The relative step along each axis falls back to an absolute EPSILON only when the
            // coordinate is exactly 0.
            double step = EPSILON*point;
            if (step==0.0) step = EPSILON;

            // build a positive divided difference approximation
            // do it this way to ensure consistent rounding


            x.set(j,point-step);
            // The realised spacing after rounding, so the divided difference uses the step
            // actually taken.
            double ds1 = point-x.get(j);
            double f1=eval(x);
            
            x.set(j,point+step);
            double ds2 = x.get(j)-point;
            // Uses 2n evaluations in total, two per coordinate.
            double f2=eval(x);
            
            g.set(j,(f2-f1)/(ds1+ds2));
            // Restores the exact original coordinate, so x ends unchanged unless eval throws
            // midway.
            x.set(j,point);
        }
        return g;
    }

    /**
     * calls a same-named member with two arguments, with null as the
     * second one, so that a new vec is constructed.
     */

    public Vec grad(Vec x) { return grad(x,null); }
}
