package nr;

/**
 * Abstract class representing a vector function.
 */
public abstract class VecFunction
{
    /**
     * Evalutes the function at the point given by x, writing the result
     * into y or a new vec if y is null. Implementations are
     * expected to leave x unchanged.
     * @parm x the point x at which the function is to be evaluated.
     * @param y a vec into which the result is to be written, or null for new object.
     * @returns a reference to the Vec that the results were written into.
     */

    public abstract Vec eval(Vec x, Vec y);

    /**
     * calls a same-named member with two arguments, with null as the
     * second one.
     */

    public Vec eval(Vec x) { return eval(x, null); }

    /**
     * @returns an estimate of the cost of evaluating the vector function jacobian,
     * expressed in multiples of the cost of evaluating the vector function.
     */

    public double jacobianCost()
    {
        // Subclasses that are asked for a cost must override this.
        throw new Error("jacobianCost is not implemented");
    }

    static final double EPSILON = 1e-5;

    /**
     * Evaluates the function jacobian at the point given by x,
     * writing the result into jac or a new matrix if jac is null. The default implementation
     * modifies x during the evaluation and resets it later - other code must therefore not
     * be accessing x concurrently (e.g.) in a different thread, or inspecting x midway
     * through the evaluation.
     * A reasonable alternative is to cache a copy of x at first evaluation, and
     * use the copy to evaluate numeric derivatives around x, leaving x the same.
     * @parm x the point x at which the function jac is to be evaluated.
     * @parm jac a matrix into which the result is to be written, or null for new matrix.
     */

    public Mat jacobian(Vec x, Mat jac)
    {
        int n = x.size(); 
        // The new matrix is n by n, so the default assumes that the output size equals the input
        // size.
        if (jac==null) jac = new Mat_array(n);
        // The buffers are reused across columns; eval must write into the y it is given.
        Vec f1=new Vec_array(n), f2=new Vec_array(n);
        for(int j=0; j<n; j++) {
            double point = x.get(j);
            double step = EPSILON*point;
            if (step==0.0) step = EPSILON;

            // build a positive divided difference approximation
            // do it this way to ensure consistent rounding


            x.set(j,point-step);
            // The realised spacing after rounding keeps the quotient consistent with the points
            // actually evaluated.
            double ds1 = point-x.get(j);
            eval(x,f1);

            x.set(j,point+step);
            double ds2 = x.get(j)-point;
            eval(x,f2);

            // Fills column j with d f_i / d x_j from the central difference.
            for (int i=0; i<n; i++) jac.set(i,j,(f2.get(i)-f1.get(i))/(ds1+ds2));
            // Restores x[j]; if eval throws, x stays perturbed.
            x.set(j,point);
        }
        return jac;
    }

    /**
     * calls a same-named member with two arguments, with null as the
     * second argument, so that a new matrix is constructed.
     */

    public Mat jacobian(Vec x) { return jacobian(x,null); }
}
