package torrerix.simulator;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import nr.Vec;

/**
 * Abstract implementation of <tt>DataGenerator</tt> that tracks listeners and
 * fires newData() events as data becomes available, and a done() event when
 * finished.
 * 
 * @see Listener
 * @see #generateData()
 * @see #fireStartingUp()
 * @see #fireNewData(Vec)
 * @see #fireDone()
 */
public class AbstractDataGenerator implements DataGenerator {

    /**
     * Creates a generator with an empty list of names.
     */
    public AbstractDataGenerator() {
        this(0);
    }

    /**
     * Creates a generator whose list of names holds <tt>n</tt> empty names.
     */
    public AbstractDataGenerator(int n) {
        // n of 0 gives an empty list.
        _names = new Vector(n);
        for (int i = 0; i < n; i++)
            _names.add("");
    }

    /**
     * Creates a generator that uses the given list of names.
     */
    public AbstractDataGenerator(List names) {
        // The list is kept by reference, so the caller's later changes show through getNames().
        _names = names;
    }

    /**
     * Fires <tt>startingUp()</tt> and generates data. Fires
     * <tt>newData(Vec)</tt> each time a vector of data is available. Finally
     * fires <tt>done()</tt>
     * 
     * @throws UnsupportedOperationException
     *             if 'memento' argument is not null
     * @see #generateData()
     */
    public void start(Object memento) {
        if (memento != null)
            throw new UnsupportedOperationException(getClass()
                + " has no mementos");
        // Runs on the calling thread. Listeners see startingUp before any newData, and done only
        // after generateData returns. An exception from generateData skips done.
        fireStartingUp();
        generateData();
        fireDone();
    }

    /**
     * @throws UnsupportedOperationException
     *             method is invalid
     */
    public Object getMemento() {
        throw new UnsupportedOperationException(getClass() + " has no mementos");
    }
    
    public List getNames() {
        return _names;
    }

    public void addListener(DataGenerator.Listener listener) {
        _listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        _listeners.remove(listener);
    }

    public void run() {
        start(null);
    }

    protected void fireStartingUp() {
        for (Iterator i = _listeners.iterator(); i.hasNext();)
            ((DataGenerator.Listener) i.next()).startingUp(this);
    }

    /**
     * Implements data generation. The default implementation does nothing.
     */
    protected void generateData() {
    }

    protected void fireNewData(Vec data) {
        // Each listener gets its own data.copy(), not data itself. Callbacks must not add or
        // remove listeners, or the Vector iterator throws ConcurrentModificationException.
        for (Iterator i = _listeners.iterator(); i.hasNext();)
            ((DataGenerator.Listener) i.next()).newData(this, data.copy());
    }

    protected void fireDone() {
        for (Iterator i = _listeners.iterator(); i.hasNext();)
            ((DataGenerator.Listener) i.next()).done(this);
    }

    private final Vector _listeners = new Vector();
    protected final List _names;
}
