/*
 * Factors a square matrix in place into unit-lower and upper triangular parts by Doolittle
 * elimination with scaled partial pivoting, recording row swaps and their parity. The constructor
 * does all the work and overwrites the caller's matrix; the getters, determinant, solve and
 * inverse then read the packed factors.
 */
package nr;

/**
 * A class for LU Decompostions with scaled partial pivots.
 */

public class LUDecomposition implements MatDecomposition
{
    /**
     * The caller's matrix, which after construction holds L strictly below the diagonal, with its
     * unit diagonal implied, and U on and above it.
     */
    private Mat _A;
    private int _n;
    /**
     * _pivot[i] is the original row index now stored in row i.
     */
    private int[] _pivot;
    /**
     * True when an even number of row swaps was made; gives the determinant's sign.
     */
    private boolean _even;

    public LUDecomposition(Mat A)
    {
        _A=A;
        _n=A.size();

        _pivot = new int[_n];

        // initialise pivots and calculate scale factors
        double[] scale = new double[_n];
	// Each row's scale is its largest absolute entry, so candidate pivots are compared relative to
	// the size of their own row.
	for (int r = 0; r<_n; r++) {
	    _pivot[r] = r;
	    scale[r] = 0.0;
	    for (int c=0; c<_n; c++)
                scale[r] = Math.max(scale[r],Math.abs(A.get(r,c)));
	}

        _even=true;

        // Doolittle's algorithm
        for (int j = 0; j < _n; j++) {
	    for (int i = 0; i < _n; i++) {
                // For i<=j this finishes U(i,j); for i>j it forms the numerator of L(i,j), which
                // is divided by the pivot only after the row swap below.
                int kmax = Math.min(i,j);
                double s = A.get(i,j);
                for (int k = 0; k < kmax; k++)
                    s -= A.get(i,k)*A.get(k,j);
                A.set(i,j,s);
	    }

            // partial pivoting.
            int p = j;
            double q = Math.abs(A.get(j,j)/scale[j]);
            for (int k = j+1; k<_n; k++) {
                double v = Math.abs(A.get(k,j)/scale[k]);
                // Using >= lets a later row win a tie.
                if (v>=q) { p=k; q=v; }
            }
            if (p!=j) {
                for (int c = 0; c<_n; c++) {
                    double t = A.get(p,c);
                    double u = A.get(j,c);
                    A.set(p,c,u);
                    A.set(j,c,t);
                }
                int k=_pivot[p];
                _pivot[p]=_pivot[j];
                _pivot[j]=k;
                // The scale factor moves with its row; row j's is not needed again.
                scale[p]=scale[j];
                _even = ! _even;
            }

	    // Turns the entries below the pivot into L multipliers; with an exactly zero pivot they
	    // are left undivided and isNonsingular reports false.
	    if ( j < _n & A.get(j,j) != 0.0)
		for (int i = j+1; i<_n; i++) 
		    A.set(i,j,A.get(i,j)/A.get(j,j));
        }
    }

    public boolean isNonsingular()
    {
        for(int j=0; j<_n; j++)
            if (_A.get(j,j)==0.0) return false;
        return true;
    }

    public Mat getL()
    {
        Mat X = new Mat_array(_n);
        for(int i=0; i<_n; i++)
            for(int j=0; j<_n; j++) {
                if(i>j)
                    X.set(i,j,_A.get(i,j));
                else if(i==j)
                    X.set(i,j,1.0);
                else
                    X.set(i,j,0.0);
            }
        return X;
    }

    public Mat getU()
    {
        Mat X = new Mat_array(_n);
        for(int i=0; i<_n; i++)
            for(int j=0; j<_n; j++) {
                if(i<=j)
                    X.set(i,j,_A.get(i,j));
                else
                    X.set(i,j,0.0);
            }
        return X;
    }

    public int[] getPivot()
    {
        int[] p = new int[_n];
        for(int i=0; i<_n; i++)
            p[i]=_pivot[i];
        return p;
    }

    public double[] getDoublePivot()
    {
        double[] vals = new double[_n];
        for(int i=0; i<_n; i++)
            vals[i]=_pivot[i];
        return vals;
    }

    public double determinant()
    {
        // Example: for {{0,1},{1,0}} one swap makes _even false and U the identity, giving -1.
        double d =_even ? 1.0 : -1.0;
        for (int j =0; j<_n; j++) d *= _A.get(j,j);
        return d;
    }

    public Vec solve(Vec B) throws DidNotConvergeException
    {
        if (!isNonsingular())
            throw new DidNotConvergeException();

        // reindex and copy
        double[] b = new double[_n];
        // Reorders the right-hand side to match the swapped rows of the factors.
        for(int i=0; i<_n; i++)
            b[i]= B.get(_pivot[i]);

        // forward substitution with L
        for(int c=0; c<_n; c++)
            for(int r=c+1; r<_n; r++)
                b[r] -= _A.get(r,c)*b[c];        

        // back substitution with U
        for(int c=_n-1; c>=0; c--) {
            // L's diagonal is implicitly one, so only U's diagonal is divided out.
            b[c] /= _A.get(c,c);
            for(int r=0; r<c; r++)
                b[r]-=_A.get(r,c)*b[c];
        }
        // The result overwrites B, which is also returned.
        B.set(b);
        
        return B;   
    }

    public Mat inverse()
    {
        Mat result = Mat_array.identity(_n);
	for (int i = 0; i<_n; i++)
            solve(result.getColumn(i));
	return result;
    }
}
