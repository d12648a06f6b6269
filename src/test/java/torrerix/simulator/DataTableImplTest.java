/*
 * Exercises DataTableImpl column lookup, storage keyed by x, interpolated reads, row navigation,
 * table model events, hiding, and column removal with row purging, with all calls made from the
 * test thread.
 */
package torrerix.simulator;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/** The data table, driven from a thread other than the event thread. */
public class DataTableImplTest {

    @Test
    public void tableStoresReadsAndReportsByColumn() throws Exception {
        DataTableImpl table = new DataTableImpl();
        table.addColumn("A");
        table.addColumn("B");
        // Columns are numbered in the order they are added, so B is 1, and an unknown name throws.
        int a = table.getColumnNumber("A"), b = table.getColumnNumber("B");
        assertEquals(1, b);
        try {
            table.getColumnNumber("C");
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Rows are keyed by x and kept in x order, as the later toString shows 1, 2, 3 despite
        // being inserted as 3, 1, 2.
        table.setY(3, a, 6);
        table.setY(1, a, 2);
        table.setY(2, b, 5);
        assertEquals(2, table.getY(1, a), 0);
        // x = 2 holds no A: interpolated between x = 1 and x = 3
        assertEquals(4, table.getY(2, a), 0);
        // between rows and past the last one, y comes from the rows with data on each side
        assertEquals(5, table.getY(2.5, a), 0);
        assertEquals(6, table.getY(4, a), 0);
        assertEquals(1, table.getLowestX(a), 0);
        assertEquals(3, table.getHighestX(a), 0);
        // Among the x values with data for A, 1 and 3, the one at index 1 is 3; nothing follows 3,
        // hence infinity.
        assertEquals(3, table.getNthX(a, 1), 0);
        assertEquals(3, table.getNextX(a, 1), 0);
        assertEquals(Double.POSITIVE_INFINITY, table.getNextX(a, 3), 0);
        assertEquals(2, table.getCount(a), 0);
        assertEquals(5, table.doubleBean(2, b).getValue(), 0);
        assertEquals(2.0, table.getRowHeaderModel().getValueAt(1, 0));

        final List events = Collections.synchronizedList(new ArrayList());
        table.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) { events.add(e); }
        });
        // Overwriting B at x = 1 fires an update for column b at row 0, the row of x = 1.
        table.setY(1, b, 777);
        assertEquals(777, table.getY(1, b), 0);
        TableModelEvent update = (TableModelEvent) events.get(events.size() - 1);
        assertEquals(b, update.getColumn());
        assertEquals(0, update.getFirstRow());
        assertEquals(777.0, table.getValueAt(0, update.getColumn()));

        // A cell with no value prints as nothing between tabs.
        assertEquals("\tA\tB\n1.0\t2.0\t777.0\n2.0\t\t5.0\n3.0\t6.0\t\n", table.toString());
        table.setHidden(a, true);
        assertTrue(table.isHidden(a));
        // A hidden column is not editable.
        assertFalse(table.isCellEditable(0, a));

        // a busy event queue: the removal is still queued when toString starts
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try { Thread.sleep(200); } catch (InterruptedException e) { }
            }
        });
        // x = 2 held only B, so once B is removed purgeRows drops that row; the expected text
        // shows both changes even while the event thread is still sleeping.
        table.removeColumn(b);
        table.purgeRows();
        assertEquals("\tA\n1.0\t2.0\n3.0\t6.0\n", table.toString());
        assertEquals(2, table.getRowCount());
    }
}
