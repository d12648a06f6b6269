import java.util.Arrays;

import nr.Vec;
import nr.VecFunction;
import nr.Vec_array;
import nr.ode.ODE;
import torrerix.simulator.AbstractDataGenerator;
import torrerix.simulator.DataGenerator;
import torrerix.simulator.DataTableImpl;

/**
 * The kinetics of A -> B -> C (k1 = 1, k2 = 0.5) integrated with the default
 * solver of ODE.Factory; a data generator fires each time point and a
 * listener stores it in a DataTableImpl, which is printed at the end.
 * Run after the build: java -cp target/classes examples/Example.java
 */
public class Example {

    /**
     * Each point is 0.5 apart in t, so the 11 points cover t = 0 to 5.
     */
    static final double K1 = 1.0, K2 = 0.5, INTERVAL = 0.5;
    static final int STEPS = 10;

    public static void main(String[] args) throws Exception {
        VecFunction rates = new VecFunction() {
            public Vec eval(Vec x, Vec y) {
                // A null y asks for a new result vector of three entries; otherwise y is
                // overwritten and returned.
                if (y == null) y = new Vec_array(3);
                y.set(0, -K1 * x.get(0));
                y.set(1, K1 * x.get(0) - K2 * x.get(1));
                y.set(2, K2 * x.get(1));
                return y;
            }
        };
        final ODE ode = new ODE.Factory().instance(rates);

        // each point fired is (t, A, B, C)
        AbstractDataGenerator generator = new AbstractDataGenerator(Arrays.asList("A", "B", "C")) {
            protected void generateData() {
                Vec x = new Vec_array(new double[] {1.0, 0.0, 0.0});
                for (int i = 0; i <= STEPS; i++) {
                    // Point 0 is the initial state at t = 0; each later point first advances x in
                    // place by one interval, so point i lies at t = i * 0.5.
                    if (i > 0) ode.solve(x, INTERVAL);
                    fireNewData(new Vec_array(new double[] {i * INTERVAL, x.get(0), x.get(1), x.get(2)}));
                }
            }
        };

        final DataTableImpl table = new DataTableImpl();
        generator.addListener(new DataGenerator.Listener() {
            public void startingUp(DataGenerator g) {
                for (Object name : g.getNames()) table.addColumn((String) name);
            }

            public void newData(DataGenerator g, Vec point) {
                // Entry 0 of the point is the time and keys the row, so column c takes entry c +
                // 1.
                for (int c = 0; c < 3; c++) table.setY(point.get(0), c, point.get(c + 1));
            }

            public void done(DataGenerator g) {
            }
        });
        generator.run();

        // The table's text starts with a tab before the column names, so "t" heads the time
        // column.
        System.out.print("t" + table);
    }
}
