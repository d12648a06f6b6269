/*
 * Checks the nr vector and matrix classes, LU and singular value decompositions, numeric
 * derivatives and polynomial extrapolation against results worked out by hand, including copy and
 * view semantics and the singular case.
 */
package nr;

import static org.junit.Assert.*;

import org.junit.Test;

/** Vectors and matrices, LU, singular values, derivatives, extrapolation. */
public class LinearAlgebraTest {

    @Test
    public void copiesAreIndependentAndViewsWriteThrough() {
        // Vec_wrapper shares d, while Vec_array and copy() hold their own values, so writing d[0]
        // = 9 shows only in wrapped.
        double[] d = {1, 2};
        Vec wrapped = new Vec_wrapper(d);
        Vec owned = new Vec_array(d);
        Vec copy = wrapped.copy();
        d[0] = 9;
        assertEquals(9, wrapped.get(0), 0);
        assertEquals(1, owned.get(0), 0);
        assertEquals(1, copy.get(0), 0);
        assertEquals("{9.0, 2.0}", wrapped.toString());

        // Rows and columns are live views into m, so the writes below land in m; matCopy and
        // rowCopy are taken first and keep the old 2 and 4.
        double[][] m = {{1, 2}, {3, 4}};
        Mat wrapper = new Mat_wrapper(m);
        Mat matCopy = wrapper.copy();
        Vec rowCopy = wrapper.getRow(1).copy();
        wrapper.getColumn(1).set(new double[] {5, 6});
        wrapper.getRow(0).set(0, 7);
        assertEquals(7, m[0][0], 0);
        assertEquals(6, m[1][1], 0);
        assertEquals(2, matCopy.get(0, 1), 0);
        assertEquals(4, rowCopy.get(1), 0);

        // Setting column 0 of the identity to {3, 4} changes only that column, leaving the 1 at
        // (1, 1).
        Mat identity = Mat_array.identity(2);
        identity.getColumn(0).set(new Vec_array(new double[] {3, 4}));
        assertEquals("{{3.0, 0.0}, {4.0, 1.0}}", identity.toString());
    }

    @Test
    public void luSolvesInvertsAndRefusesSingular() {
        // a zero in the top-left corner needs a row swap
        double[][] a = {{0, 2, 1}, {1, 1, 1}, {2, 1, 3}};
        // With x = (1, 2, 3): row 0 gives 0 + 4 + 3 = 7, row 1 gives 1 + 2 + 3 = 6, row 2 gives 2
        // + 2 + 9 = 13; the cofactor expansion along row 0 gives 0 - 2 - 1 = -3 for the
        // determinant.
        LUDecomposition lu = new LUDecomposition(new Mat_array(a));
        Vec x = lu.solve(new Vec_array(new double[] {7, 6, 13}));
        assertArrayEquals(new double[] {1, 2, 3}, x.asArray(), 1e-12);
        assertEquals(-3, lu.determinant(), 1e-12);

        // Each entry of A times the inverse must match the identity within 1e-12.
        Mat inverse = lu.inverse();
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                double s = 0;
                for (int k = 0; k < 3; k++) s += a[i][k] * inverse.get(k, j);
                assertEquals(i == j ? 1 : 0, s, 1e-12);
            }

        // L U reproduces the rows of A in pivot order
        Mat l = lu.getL(), u = lu.getU();
        int[] p = lu.getPivot();
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                double s = 0;
                for (int k = 0; k < 3; k++) s += l.get(i, k) * u.get(k, j);
                assertEquals(a[p[i]][j], s, 1e-12);
            }

        // scale factors move with their rows: once row 0 (scale 100) and row 2 (scale 10) swap,
        // 2.9 / 3 in the middle beats |-10| / 100 at the bottom
        a = new double[][] {{100, 0, 10}, {1, 3, 3}, {10, 1, 2}};
        assertArrayEquals(new int[] {2, 1, 0}, new LUDecomposition(new Mat_array(a)).getPivot());

        // The second row is twice the first, so the matrix is singular and solve must throw rather
        // than return a vector.
        LUDecomposition singular = new LUDecomposition(new Mat_array(new double[][] {{1, 2}, {2, 4}}));
        assertFalse(singular.isNonsingular());
        try {
            singular.solve(new Vec_array(2));
            fail();
        } catch (DidNotConvergeException expected) {
        }
    }

    @Test
    public void singularValuesAndRank() {
        // A^T A = {{1, 1}, {1, 2}} has eigenvalues (3 ± √5) / 2, so the singular values are phi
        // and 1 / phi; they are sorted because getSingularValues returns them unsorted.
        Mat a = new Mat_array(new double[][] {{1, 1}, {0, 1}});
        double[] s = new SingularValueDecomposition(a).getSingularValues();
        java.util.Arrays.sort(s);
        double phi = (1 + Math.sqrt(5)) / 2;
        assertArrayEquals(new double[] {1 / phi, phi}, s, 1e-12);
        // The decomposition works on a copy, so A keeps its 1 at (0, 1).
        assertEquals(1, a.get(0, 1), 0);
        assertEquals(2, new SingularValueDecomposition(a).rank());
        // Every row is a multiple of (1, 2, 3), so only one singular value stays above the
        // tolerance.
        assertEquals(1, new SingularValueDecomposition(
            new Mat_array(new double[][] {{1, 2, 3}, {2, 4, 6}, {-1, -2, -3}})).rank());
    }

    @Test
    public void derivativesAgreeWithExactOnes() {
        Function sin = new Function() {
            public double eval(double x) { return Math.sin(x); }
        };
        // The numeric derivative of sin must match cos to 1e-9, at 2 and at 0.
        assertEquals(Math.cos(2), sin.derivative(2), 1e-9);
        assertEquals(1, sin.derivative(0), 1e-9);

        ScalarFunction f = new ScalarFunction() {
            public double eval(Vec x) { return x.get(0) * x.get(0) + 3 * x.get(0) * x.get(1); }
        };
        Vec at = new Vec_array(new double[] {1, 0});
        // The gradient of x0² + 3 x0 x1 is (2 x0 + 3 x1, 3 x0) = (2, 3) at (1, 0); the point
        // itself must come back unchanged.
        assertArrayEquals(new double[] {2, 3}, f.grad(at).asArray(), 1e-8);
        assertArrayEquals(new double[] {1, 0}, at.asArray(), 0);

        VecFunction g = new VecFunction() {
            public Vec eval(Vec x, Vec y) {
                if (y == null) y = new Vec_array(2);
                y.set(0, x.get(0) * x.get(1));
                y.set(1, x.get(0) * x.get(0));
                return y;
            }
        };
        // At (2, 3) the jacobian of (x0 x1, x0²) is {{x1, x0}, {2 x0, 0}} = {{3, 2}, {4, 0}}.
        Mat jac = g.jacobian(new Vec_array(new double[] {2, 3}));
        assertEquals("{{3.0, 2.0}, {4.0, 0.0}}", jacToString(jac));
    }

    /**
     * Rounds each entry to six decimals so that a finite-difference jacobian prints as the exact
     * numbers.
     */
    private static String jacToString(Mat m) {
        double[][] a = m.asArray();
        for (double[] row : a)
            for (int j = 0; j < row.length; j++) row[j] = Math.round(row[j] * 1e6) / 1e6;
        return new Mat_wrapper(a).toString();
    }

    @Test
    public void extrapolatesToStepZeroWithAnErrorEstimate() {
        PolynomialExtrapolator e = new PolynomialExtrapolator(2);
        Vec y = null, error = new Vec_array(1);
        // The loop feeds h = 0.5, 0.25 and 0.125; y is then checked against 2, so add writes the
        // extrapolated value into the y it is given.
        for (double h = 0.5; h > 0.1; h /= 2) {
            // 2 + h + h^2 is exact after three points
            y = new Vec_array(new double[] {2 + h + h * h});
            e.add(h, y, error);
        }
        assertEquals(2, y.get(0), 1e-12);
        assertTrue(error.get(0) != 0 && Math.abs(error.get(0)) < 0.1);

        e.setTarget(1);
        // h runs 1.5, 1.25, 1.125 toward the new target 1, where 3h extrapolates to 3; a null
        // error vector is accepted.
        for (double h = 1.5; h > 1.1; h = 1 + (h - 1) / 2) {
            y = new Vec_array(new double[] {3 * h});
            e.add(h, y, null);
        }
        assertEquals(3, y.get(0), 1e-12);
    }
}
