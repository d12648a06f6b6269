package nr;

/**
 * Static helpers for vector arithmetic.
 */
public class MatMath
{
    private MatMath() {}

    /**
     * @returns the dot product of a and b, over the entries of a.
     */
    public static double dot(Vec a, Vec b)
    {
        double result = 0.0;
        // Only a.size() entries are summed, so b needs at least that many; any further entries of
        // b are ignored.
        for (int i=0; i<a.size(); i++) result += a.get(i)*b.get(i);
        return result;
    }

    /**
     * @returns the Euclidean length of a.
     */
    public static double norm2(Vec a)
    {
        return Math.sqrt(dot(a,a));
    }
}
