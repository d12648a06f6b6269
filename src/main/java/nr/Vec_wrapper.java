package nr;

/**
 * A convenience class to access vectors stored in double arrays.
 */
public class Vec_wrapper implements Vec
{
    /**
     * The data this class wraps around.
     */
    public final double[] data;

    /**
     * Creates a vector to wrap around the supplied array of
     * doubles. Both the caller and the Vec_wrapper maintain a
     * reference to the original data set - changes to the data array
     * will therefore affect the vector and vice versa.
     * @param d array of doubles to contruct the vector from.
     */
    public Vec_wrapper(double[] d)
    {
        data=d;
    }

    public double[] asArray()
    {
        // A copy: writing to it leaves the vector unchanged, unlike writing to data.
        return data.clone();
    }

    /**
     * Returns a Vec_array holding its own copy of the values.
     */
    public Vec copy()
    {
        // Vec_array clones data, so the copy shares no array with this vector.
        return new Vec_array(data);
    }

    public double get(int i)
    {
        return data[i];
    }

    public void set(int i, double d)
    {
        data[i] = d;
    }

    /**
     * Writes only d.length entries, like the matrix slices.
     */
    public void set(double[] d)
    {
        // Entries past d.length keep their values; a d longer than the vector throws
        // IndexOutOfBoundsException.
        System.arraycopy(d, 0, data, 0, d.length);
    }

    public void set(Vec v)
    {
        // Writes v.size() entries; a v longer than this vector throws
        // ArrayIndexOutOfBoundsException.
        for (int i=0; i<v.size(); i++) data[i] = v.get(i);
    }

    public int size()
    {
        return data.length;
    }

    public String toString()
    {
        String result = "{";
        for (int i=0; i<data.length; i++) {
            if (i>0) result += ", ";
            result += data[i];
        }
        return result + "}";
    }
}
