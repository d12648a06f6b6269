package torrerix.symbol;

/** A stack of doubles on which Expressions are evaluated.
 */
public class DoubleStack {

    private double[] _d = new double[16];
    private int _size = 0;

    /** Push a value onto the stack.
     */
    public void push(double d) {
	// When full, the capacity doubles: 16, 32, 64, ...; only the _size entries in use are copied.
	if(_size == _d.length) {
	    double[] temp = new double[_d.length * 2];
	    System.arraycopy(_d, 0, temp, 0, _size);
	    _d = temp;
	}
	_d[_size++] = d;
    }

    /** Remove and return the value on top of the stack.
     * @throws java.util.EmptyStackException if the stack is empty.
     */
    public double pop() {
	if(_size == 0) {
	    throw new java.util.EmptyStackException();
	}
	// Popped entries are not cleared; the next push overwrites them.
	return _d[--_size];
    }
}
