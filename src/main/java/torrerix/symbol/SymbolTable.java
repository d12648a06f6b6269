package torrerix.symbol;

import java.util.ArrayList;
import java.util.HashMap;

/** A SymbolTable names the Variables of an Expression and makes
 * the VariableMementos that hold their data.
 */
public class SymbolTable {

    private final ArrayList _names = new ArrayList();
    private final HashMap _variables = new HashMap();

    /** Get the Variable for a name.
     * @param name The name of the variable.  A new name gets
     * a new Variable with the next index; a known name gets the
     * same Variable again.
     */
    public Variable variable(String name) {
	Variable v = (Variable)_variables.get(name);
	if(v == null) {
	    // Indexes go 0, 1, 2, ... in order of first use and equal the name's position in _names,
	    // which lookup relies on.
	    v = new Variable(_names.size());
	    _names.add(name);
	    _variables.put(name, v);
	}
	return v;
    }

    /** Make a VariableMemento with a slot for each Variable of this table.
     */
    public VariableMemento memento() {
	// The slot count is fixed at this call, so a variable added later has no slot in this memento.
	return new VariableMemento(_names.size());
    }

    /** Get the name of a Variable.
     */
    public String lookup(Variable v) {
	// v._i must come from this table's variable(); an index past _names throws
	// IndexOutOfBoundsException.
	return (String)_names.get(v._i);
    }
}
