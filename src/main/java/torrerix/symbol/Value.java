package torrerix.symbol;

/** A constant value in an Expression, and the base of Variable.
 */
public class Value {

    /** The highest precedence; a value or a variable never needs
     * parentheses when printed.
     */
    public static final int maxPrecedence = Integer.MAX_VALUE;

    /** The value.
     */
    protected double _d;

    /** Constructor for Value.
     */
    public Value(double d) { _d = d; }

    /** Print the value.
     */
    public String toString() {
	// Double.toString gives forms such as "2.0", "1.0E-5" or "NaN".
	return Double.toString(_d);
    }
}
