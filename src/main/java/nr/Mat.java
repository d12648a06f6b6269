package nr;

/**
 * A Matrix interface.
 */
public interface Mat
{
    /**
     * @returns the size of the square matrix.
     */

    public int size();

    /**
     * @returns the (i,j) entry of the matrix.
     */

    public double get(int i, int j);

    /**
     * returns a row of the matrix.
     * @param i the index of the row.
     */

    public Vec getRow(int i);

    /**
     * returns a column of the matrix.
     * @param j the index of the column.
     */

    public Vec getColumn(int j);

    /**
     * sets the (i,j) entry of the matrix.
     */

    public void set(int i, int j, double value);

    /**
     * returns a copy of the matrix; the copy is independent of the original.
     */

    public Mat copy();

    /**
     * Intended to return an independent two-dimensional copy of the entries.
     */
    public double[][] asArray();
}
