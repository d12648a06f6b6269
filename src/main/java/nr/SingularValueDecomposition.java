package nr;

/**
 * Singular values of a square matrix by one-sided Jacobi rotations:
 * pairs of rows of a copy of the matrix are rotated until they are
 * orthogonal, and the singular values are then the row lengths. The
 * rotations, gathered in one matrix, are the left singular vectors.
 */
public class SingularValueDecomposition
{
    private double[] _s;
    private double[][] _u;

    private static final int MAX_SWEEPS = 60;

    /**
     * Decomposes a copy of A; A itself is left unchanged.
     */
    public SingularValueDecomposition(Mat A)
    {
        int n = A.size();
        // a holds the transpose, so its columns are the rows of A
        double[][] a = new double[n][n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++) a[i][j] = A.get(j,i);
        // _u receives every rotation applied to a, so it ends as their product, starting from the
        // identity.
        _u = Mat_array.identity(n).asArray();
        boolean rotated = true;
        // Stops after a sweep with no rotation, or after MAX_SWEEPS sweeps even if the columns are
        // not yet orthogonal.
        for (int sweep = 0; rotated && sweep < MAX_SWEEPS; sweep++) {
            rotated = false;
            for (int p = 0; p < n-1; p++)
                for (int q = p+1; q < n; q++) {
                    // alpha and beta are the squared lengths of columns p and q, gamma their dot
                    // product.
                    double alpha = 0.0, beta = 0.0, gamma = 0.0;
                    for (int i = 0; i < n; i++) {
                        alpha += a[i][p]*a[i][p];
                        beta += a[i][q]*a[i][q];
                        gamma += a[i][p]*a[i][q];
                    }
                    // Pairs already orthogonal to a relative 1e-15 are skipped; a zero column
                    // gives gamma = 0 and is skipped too, so zeta below never divides by zero.
                    if (Math.abs(gamma) <= 1e-15*Math.sqrt(alpha*beta)) continue;
                    rotated = true;
                    // the rotation that makes columns p and q orthogonal
                    double zeta = (beta-alpha)/(2.0*gamma);
                    // The smaller root of t^2 + 2 zeta t - 1 = 0, written so that a large |zeta|
                    // causes no cancellation.
                    double t = Math.signum(zeta)/(Math.abs(zeta)+Math.sqrt(1.0+zeta*zeta));
                    // signum(0) is 0, which would mean no rotation; columns of equal length need t
                    // = 1, a 45-degree turn.
                    if (zeta == 0.0) t = 1.0;
                    double c = 1.0/Math.sqrt(1.0+t*t);
                    double s = c*t;
                    for (int i = 0; i < n; i++) {
                        double ap = a[i][p];
                        double aq = a[i][q];
                        a[i][p] = c*ap - s*aq;
                        a[i][q] = s*ap + c*aq;
                        double up = _u[i][p];
                        double uq = _u[i][q];
                        _u[i][p] = c*up - s*uq;
                        _u[i][q] = s*up + c*uq;
                    }
                }
        }
        _s = new double[n];
        for (int j = 0; j < n; j++) {
            double sum = 0.0;
            for (int i = 0; i < n; i++) sum += a[i][j]*a[i][j];
            // Each singular value is the length of its rotated column and stays in column order.
            _s[j] = Math.sqrt(sum);
        }
    }

    /**
     * @returns a copy of the singular values, one for each column of
     * getU(), in that order (not sorted).
     */
    public double[] getSingularValues()
    {
        return _s.clone();
    }

    /**
     * @returns the left singular vectors as columns, in the order of
     * getSingularValues(); they stay orthonormal when A is singular.
     */
    public Mat getU()
    {
        return new Mat_array(_u);
    }

    /**
     * @returns the number of singular values that are not negligible
     * against the largest one.
     */
    public int rank()
    {
        double max = 0.0;
        for (int j = 0; j < _s.length; j++) max = Math.max(max, _s[j]);
        // n ulps of the largest value; e.g. n = 2 and max = 1 give about 4.4e-16. An all-zero
        // matrix gets tolerance 0 and rank 0.
        double tolerance = _s.length*Math.ulp(max);
        int result = 0;
        for (int j = 0; j < _s.length; j++)
            if (_s[j] > tolerance) result++;
        return result;
    }
}
