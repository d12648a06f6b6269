/*
 * Lets callers solve linear systems and invert matrices through a precomputed factorization.
 */
package nr;

public interface MatDecomposition
{
    Vec solve(Vec vec);

    Mat inverse();
}
