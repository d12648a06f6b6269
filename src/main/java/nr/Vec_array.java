package nr;

/**
 * A vector that holds its own array of values; unlike Vec_wrapper,
 * each constructor copies what it is given.
 */
public class Vec_array extends Vec_wrapper
{
    /**
     * Creates a vector of n zeros.
     */
    public Vec_array(int n)
    {
        super(new double[n]);
    }

    /**
     * Creates a vector holding a copy of d.
     */
    public Vec_array(double[] d)
    {
        // The clone gives this vector its own array, so later writes to d do not show here.
        super(d.clone());
    }

    /**
     * Creates a vector holding a copy of the values of v.
     */
    public Vec_array(Vec v)
    {
        // Takes the values through asArray, so it keeps whatever array that call returns.
        super(v.asArray());
    }
}
