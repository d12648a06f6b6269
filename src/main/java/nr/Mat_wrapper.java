/*
 * Presents a two-dimensional double array as a Mat without copying it, reading and writing entries
 * straight through to the shared array. Row and column slices are live Vec views on that same
 * array, so writes through them change the matrix, while asArray on the matrix or a slice returns
 * an independent array. toString builds its text from row slices.
 */
package nr;

/**
 * A convenience class to access matrices stored in two-dimensional
 * double arrays.
 */
public class Mat_wrapper implements Mat
{
    /**
     * The data this class wraps around.
     */
    public final double[][] data;

    /**
     * Creates a matrix to wrap around the supplied array of
     * doubles. Both the caller and the Mat_wrapper maintain a
     * reference to the original data set - changes to the data array
     * will therefore affect the matrix and vice versa.
     * @param d array of doubles to contruct the matrix from.
     */
    public Mat_wrapper(double[][] d)
    {
        data=d;
    }

    public double[][] asArray()
    {
        // clone copies only the outer array, so each row is cloned too, making the result
        // independent of data.
        double[][] result = data.clone();
        for(int i=0; i<data.length; i++)
            result[i] = data[i].clone();
        return result;
    }

    public Mat copy()
    {
        return new Mat_array(data);
    }

    public double get(int i, int j)
    {
        return data[i][j];
    }

    public Vec getColumn(int j)
    {
        return new ColumnSlice(j);
    }

    public Vec getRow(int i)
    {
        return new RowSlice(i);
    }

    public void set(int i, int j, double d)
    {
        data[i][j] = d;
    }

    public int size()
    {   
        // Counts rows; the matrix is taken to be square.
        return data.length;
    }

    public String toString()
    {
        // Example: {{1,2},{3,4}} prints as {{1.0, 2.0}, {3.0, 4.0}}.
        String result = "{";
        for (int i=0; i<data.length; i++) {
           if (i>0) result += ", ";
           result += getRow(i).toString();
        }
        return result + "}";
    }

    /**
     * A live view of column _j: get and set index by row and go straight to data.
     */
    class ColumnSlice implements Vec
    {
        private int _j;

        public ColumnSlice(int j)
        {
            _j=j;
        }

        public double[] asArray()
        {
            // Gathers the column into a fresh array, one entry per row.
            double[] result = new double[data.length];
            for(int i=0; i<result.length; i++) 
                result[i] = data[i][_j];
            return result;
        }

        public Vec copy()
        {
            return new Vec_array(asArray()); 
        }

        public double get(int i)
        {
            return data[i][_j];
        }

        public void set(int i, double d)
        {
            data[i][_j] = d;
        }

        public void set(double[] d)
        {
            // Writes d.length entries starting at row zero, so d must be no longer than the
            // column.
            for (int i=0; i<d.length; i++) set(i,d[i]);
        }

        public void set(Vec v)
        {
            for (int i=0; i<v.size(); i++) set(i,v.get(i));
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
                result += data[i][_j];
            }
            return result + "}";            
        }
    }

    class RowSlice implements Vec
    {
        private int _i;

        public RowSlice(int i)
        {
            _i=i;
        }

        public double[] asArray()
        {
            // Cloned so changes to the result leave the matrix unchanged.
            return data[_i].clone();
        }

        public Vec copy()
        {
            return new Vec_array(data[_i]);
        }

        public double get(int i)
        {
            return data[_i][i];
        }

        public void set(int i, double d)
        {
            data[_i][i] = d;
        }

        public void set(double[] d)
        {
            for (int i=0; i<d.length; i++) set(i,d[i]);
        }

        public void set(Vec v)
        {
            for (int i=0; i<v.size(); i++) set(i,v.get(i));
        }

        public int size()
        {
            // Returns the number of rows, which equals this row's length only for a square array.
            return data.length;
        }

        public String toString()
        {
            String result = "{";
            for (int i=0; i<data.length; i++) {
                if (i>0) result += ", ";
                result += data[_i][i];
            }
            return result + "}";
        }
    }
}
