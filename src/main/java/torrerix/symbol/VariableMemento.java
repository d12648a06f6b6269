package torrerix.symbol;

/** A VariableMemento is set of data for the Variables in 
 * an Expression.  The particular data is set using 
 * {@see Variable.assign}.
 */
public class VariableMemento {

    protected final double[] _d;

    /* Constrctor for VariableMemento.
     */
    protected VariableMemento(int n) { _d = new double[n]; }

    /** Copy constructor.
     */
    public VariableMemento(VariableMemento v) {
	// Cloning gives the copy its own array, so assignments through one memento never show in the
	// other.
	_d = v._d.clone();
    }
}
