package torrerix.simulator;

import java.util.List;

import nr.Vec;

/**
 * An active component that generates data asynchronously.
 * 
 * @see PulseDataGenerator
 * @see RangeDataGenerator
 * @see RcdDataGenerator
 */
public interface DataGenerator extends Runnable {

    /**
     * Begins generating data.
     * 
     * @param memento
     *            initial state for the generator, or <tt>null</tt> to start
     *            from the very beginning. Only certain generators have such
     *            mementos
     * @see #getMemento()
     */
    void start(Object memento);

    /**
     * Returns the names of generated data columns.
     */
    List getNames();

    /**
     * Returns the initial state for this generator at it's current state.
     */
    Object getMemento();

    /**
     * Adds a listener to be notified when data is available.
     */
    void addListener(Listener listener);

    /**
     * Removes a previously registered listener.
     */
    void removeListener(Listener listener);

    /**
     * Callback interface for the data generator.
     * 
     * @see #newData(DataGenerator, Vec)
     */
    public interface Listener {
        /**
         * Called once per run, before any newData.
         */
        void startingUp(DataGenerator generator);

        /**
         * Called for each vector of data, after startingUp and before done.
         */
        void newData(DataGenerator generator, Vec result);

        /**
         * Called once when the run finishes. No newData follows it.
         */
        void done(DataGenerator generator);
    }
}
