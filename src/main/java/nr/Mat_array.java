package nr;

/**
 * A matrix that holds its own two-dimensional array; unlike
 * Mat_wrapper, each constructor copies what it is given. Its rows and
 * columns are live views, as in Mat_wrapper.
 */
public class Mat_array extends Mat_wrapper
{
    /**
     * Creates an n by n matrix of zeros.
     */
    public Mat_array(int n)
    {
        super(new double[n][n]);
    }

    /**
     * Creates a matrix holding a copy of each row of d.
     */
    public Mat_array(double[][] d)
    {
        // Wrapping d only to take asArray gives this matrix the copied rows, so later writes to d
        // do not reach it.
        super(new Mat_wrapper(d).asArray());
    }

    /**
     * @returns a new n by n identity matrix.
     */
    public static Mat identity(int n)
    {
        Mat result = new Mat_array(n);
        // Only the diagonal is written; the rest stays zero from new Mat_array(n).
        for (int i=0; i<n; i++) result.set(i,i,1.0);
        return result;
    }
}
