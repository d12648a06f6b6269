package nr;

/**
 * An implementation of Richardson-Romberg extrapolation which uses
 * Neville's algorithm for polynomial interpolation. This gives an
 * estimate to any polynomial in the step size provides that the nth
 * term in the expansion may be neglected.
 */

public class PolynomialExtrapolator implements Extrapolator
{
    /**
     * _xs holds step sizes measured from the target, and _d holds the Neville tableau differences
     * kept for each column.
     */
    private double[] _xs;
    private Vec[] _d;
    /**
     * Index of the latest entry; -1 means empty.
     */
    private int _i;
    private double _target;

    public PolynomialExtrapolator(int n)
    {
        _xs = new double[n];
        _d = new Vec[n];
        _i = -1;
        _target=0.0;
    }

    public PolynomialExtrapolator()
    {
        this(9);
    }

    public void add(double x, Vec y, Vec dy)
    {
        // Working in x-target lets the Neville tableau extrapolate to 0.
        x -= _target;

        _i++;
        if (_i>=_xs.length) growArrays();

        _xs[_i]=x;

        // With dy null a fresh vec is used, so the error estimate is discarded.
        if(dy==null) dy = new Vec_array(y);
        else dy.set(y);

        // With only one point there is nothing to extrapolate: y stays as given and dy equals y.
        if (_i==0) _d[0] = new Vec_array(y);
        else {

            // build tableau; use last evaluation as end column
            Vec c = new Vec_array(y);
            for (int col = 0; col<_i; col++) {
                // Equal step sizes make denom zero, giving infinite or NaN factors.
                double denom = _xs[_i-col-1]-x;
                double dFactor = x/denom;
                double cFactor = _xs[_i-col-1]/denom;
                for (int i = 0; i < y.size(); i++) {
                    double delta = c.get(i)-_d[col].get(i);
                    // Stores the previous correction into column col before overwriting it, which
                    // updates the tableau diagonal for the next add.
                    _d[col].set(i, dy.get(i));
                    dy.set(i,dFactor*delta);
                    c.set(i, cFactor*delta);
                    // y is updated in place and, after all columns, holds the extrapolated
                    // estimate; dy holds the last correction as the error.
                    y.set(i, y.get(i)+dy.get(i));
                }
            }
            
            // keep last estimate
            _d[_i] = new Vec_array(dy);
        }
    }

    public void reset()
    {
        // Tableau slots are left as they are; later adds overwrite them in order.
        _i=-1;
    }

    public void setTarget(double x)
    {
        _target = x;
        reset();
    }

    public double getTarget()
    {
        return _target;
    }

    private void growArrays()
    {
        // Doubling plus one keeps growth working even when the initial size is 0.
        double[] newXs = new double[_xs.length*2+1];
        Vec[] newD = new Vec[_xs.length*2+1];
        for (int i = 0; i<_xs.length; i++) {
            newXs[i]=_xs[i];
            newD[i]=_d[i];
        }
        _xs=newXs;
        _d=newD;
    }
}
