/*
 * Checks that a symbol table hands out one variable per name, and that each variable keeps its own
 * value apart from its slot in a memento taken from the table. A null memento means the variable's
 * own value is used.
 */
package torrerix.symbol;

import static org.junit.Assert.*;

import java.util.Stack;

import org.junit.Test;

/** A variable reads, assigns, resets and evaluates its own value or a memento's slot. */
public class VariableTest {

    @Test
    public void variableWorksOnItsOwnValueOrAMementoSlot() {
        SymbolTable table = new SymbolTable();
        Variable a = table.variable("a");
        Variable b = table.variable("b");
        assertSame(a, table.variable("a"));
        VariableMemento memento = table.memento();

        a.assign(1.5, null);
        b.assign(4, memento);
        assertEquals(1.5, a.getValue(null), 0);
        // The assign with a null memento changed only a's own value, so a's slot in the memento
        // still reads 0.
        assertEquals(0, a.getValue(memento), 0);
        assertEquals(4, b.getValue(memento), 0);

        VariableMemento copy = new VariableMemento(memento);
        // The copy is taken before the reset, so it keeps 0 while the reset loads a's own 1.5 into
        // the memento's slot.
        a.reset(memento);
        assertEquals(1.5, a.getValue(memento), 0);
        assertEquals(0, a.getValue(copy), 0);

        DoubleStack s = new DoubleStack();
        a.eval(s, null);
        b.eval(s, memento);
        // The stack pops the last push first, so b's memento slot of 4 comes out before a's 1.5.
        assertEquals(4, s.pop(), 0);
        assertEquals(1.5, s.pop(), 0);

        Stack strings = new Stack(), precedences = new Stack();
        b.toString(strings, precedences, table);
        assertEquals("b", strings.pop().toString());
        assertEquals(Value.maxPrecedence, precedences.pop());
        assertEquals("Variable[0]:1.5", a.toString());
    }
}
