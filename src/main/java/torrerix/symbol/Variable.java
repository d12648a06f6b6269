package torrerix.symbol;

import java.util.Stack;

 /** A variable in an Expression.
 */
public class Variable extends Value {

    /** The index of the variable within a VariableMemento. 
     */
    protected final int _i;

    /** Constructor for Variable.
     */
    protected Variable(int i) { super(0.0); _i = i;}

    /** Evaluate a Variable with data, leaving its
     * value on the DoubleStack.
     */
    public void eval(DoubleStack s, VariableMemento v) {
	// A null memento means the variable's own value, inherited from Value and 0.0 at construction,
	// is used. Otherwise slot _i of the memento is used, so the memento's array must have more
	// than _i entries.
	if(v == null) {
	    s.push(_d);
	} else {
	    s.push(v._d[_i]);
	}
    }

    /** Get the value of the Variable.
     * @param v The data to use for evaluation.  If this is 
     * null, the value of the internal variable is returned.
     * @return The value of the variable.
     */
    public double getValue(VariableMemento v) {
	if(v == null) {
	    return _d;
	} else {
	    return v._d[_i];
	}
    }

    /** Assign a value to the Variable.
     * @param d The new value to use.
     * @param v The data to use for evaluation.  If this is 
     * null, the value of the internal variable is assigned.
     */
    public void assign(double d, VariableMemento v) {
	if(v == null) {
	    _d = d;
	} else {
	    v._d[_i] = d;
	}
    }

    /** Reset a variable memento to the default values.
     * @param v The data asscociated with this variable
     * that will be reset.
     */
    public void reset(VariableMemento v) {
	// Copies this variable's own value into its memento slot. A null memento is left alone, since
	// there is no slot to reset.
	if(v != null) {
	    v._d[_i] = _d;
	}
    }
    
    /** Print the Variable.
     */
    public String toString() {
	return "Variable["+_i+"]:"+super.toString();
    }
    
    /** Push the name of the Variable onto the string stack
     * with maximum precedence.
     */
    public void toString(Stack stringStack, Stack precedenceStack, 
			 SymbolTable st)
    {
	// The printed name comes from the symbol table, not from _i. The precedence pushed here pairs
	// with this string on the parallel stack.
	stringStack.push(new StringBuffer(st.lookup(this)));
	precedenceStack.push(maxPrecedence);
    } 
}
