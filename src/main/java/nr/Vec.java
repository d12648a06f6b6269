package nr;

/**
 * A vector interface; used with the NR implementation of linear algebra algorithms.
 */
public interface Vec
{
    /**
     * @returns the size of the vector.
     */

    public int size();

    /**
     * @returns the ith element of the vector.
     */

    public double get(int i);

    /**
     * sets the ith element of the vector.
     */

    public void set(int i, double value);

    /**
     * sets the vector's elements to the specified values.
     */

    public void set(double[] values);

    /**
     * sets the vector's elements to the specified values.
     */

    public void set(Vec v);

    /**
     * @returns a copy of the Vec; the copy is independent of the original.
     */

    public Vec copy();

    /**
     * @returns a double[] array containing the value of the vector.
     * The array is newly constructed, so that changes to it do not affect the vector.
     */
    public double[] asArray();
}
