/*
 * Checks that run calls startingUp, then newData for each fired vector, then done, and that
 * listeners receive copies rather than the generator's own vector.
 */
package torrerix.simulator;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nr.Vec;
import nr.Vec_array;

/** Listeners get startingUp, newData with a copy of each vector, then done. */
public class AbstractDataGeneratorTest {

    @Test
    public void firesStartingUpEachVectorAsACopyThenDone() {
        final Vec data = new Vec_array(1);
        AbstractDataGenerator generator = new AbstractDataGenerator() {
            protected void generateData() {
                for (int i = 1; i <= 2; i++) {
                    // The same vector is refilled and fired twice; the stored values come out as 1
                    // and 2 only if each newData call received a separate copy.
                    data.set(0, i);
                    fireNewData(data);
                }
            }
        };
        final List events = new ArrayList();
        final List received = new ArrayList();
        generator.addListener(new DataGenerator.Listener() {
            public void startingUp(DataGenerator g) { events.add("start"); }
            public void newData(DataGenerator g, Vec v) { events.add("data"); received.add(v); }
            public void done(DataGenerator g) { events.add("done"); }
        });
        generator.run();
        assertEquals("[start, data, data, done]", events.toString());
        assertEquals(1, ((Vec) received.get(0)).get(0), 0);
        assertEquals(2, ((Vec) received.get(1)).get(0), 0);
        try {
            // start with an argument is not supported and must throw
            // UnsupportedOperationException.
            generator.start(new Object());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
