/*
 * Stores a grid of double values as rows sorted by ascending x. Each row array holds x in slot 0
 * and the y of public column c in slot c + 1, with NaN marking a cell that has no value. Writers
 * such as setY, addColumn and removeColumn change the arrays directly on the Swing event dispatch
 * thread and otherwise repost themselves there with invokeLater, so updates from other threads are
 * applied later, in queue order. Most readers first call waitForWriters, which from other threads
 * blocks until the writers posted so far have run. setY places each x through findRow, a search
 * seeded with the previous result, and inserts a NaN-filled row when x is new; a second TableModel
 * shows the x values as a one-column row header.
 */
package torrerix.simulator;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import util.DoubleBean;

/**
 * Accumulates many columns. Incoming x values are compared with the x's in each
 * row of each column. If there is an exact match, incoming y is assigned the
 * corresponding column and row. If there is no exact match, a new row is
 * inserted so that x's are sequential in row listing.
 * <p>
 * Has @{link TableModel}interface methods for the primary column only (the
 * <b>x </b>column, or column 0), typically used for a
 * @{link JTable}row header. For primary column get/set methods use the
 * Consumer/Producer methods with column== -1.
 * 
 * @see DataTable
 */
public class DataTableImpl extends AbstractTableModel implements DataTable {

    // Data table interface

    public DataTableImpl() {
        // Both capacities start at 10, and the column capacity counts slot 0 for x, so nine data
        // columns fit before appendColumn has to grow the arrays.
        _data = new double[INITIAL_ROW_SIZE][INITIAL_COLUMN_SIZE];
        _rowSize = _data.length;
        _columnSize = _data[0].length;
        _rowCount = 0;
        _columnCount = 0;
        _rowHeaders = new DataTableHeaders(this);
        // Slot 0 of the names and hidden arrays belongs to the x column; marking it hidden keeps
        // isCellEditable false for it.
        _names = new String[INITIAL_COLUMN_SIZE]; // "x" plus column names
        _names[0] = "X";
        _hidden = new boolean[INITIAL_COLUMN_SIZE];
        _hidden[0] = true;
    }

    public int findColumn(String name) {
        // Scans internal slots 1.._columnCount and converts a match to a public index, so with
        // duplicate names the first one wins. This lookup does not wait for posted writers;
        // getColumnNumber adds that wait.
        for (int c = 1; c <= _columnCount; c++)
            if (_names[c].equals(name))
                return c - 1;
        return -1;
    }

    public Class getColumnClass(int c) {
        return Double.class;
    }

    public int getColumnCount() {
        return _columnCount;
    }
    
    public String getColumnName(int c) {
        return _names[c + 1];
    }

    public int getRowCount() {
        return _rowCount;
    }

    public TableModel getRowHeaderModel() {
        return _rowHeaders;
    }

    public Object getValueAt(int r, int c) {
        // The public index is shifted by one, so c == -1 reads the x value, which is how the row
        // header model gets its cells.
        return new Double(_data[r][c + 1]);
    }

    public boolean isCellEditable(int r, int c) {
        if (c == -1 || _hidden[c + 1]) 
            return false;
        return true;
    }

    public void setColumnName(int c, String name) {
        _names[c + 1] = name;
        fireTableStructureChanged();
    }

    public void setValueAt(Object o, int r, int c) {
        // Text is parsed as a double; unparsable text, or a null value whose toString call throws
        // inside the try, stores NaN.
        if (o instanceof Number)
            _data[r][c + 1] = ((Number) o).doubleValue();
        else
            try {
                _data[r][c + 1] = Double.parseDouble(o.toString());
            } catch (Exception ex) {
                _data[r][c + 1] = Double.NaN;
            }
        fireTableCellUpdated(r, c);
    }

    public String toString() {
        waitForWriters();
        int[] cols = new int[_columnCount];
        for (int i = 0; i < cols.length; i++)
            cols[i] = i;
        return toString(cols);
    }

    public double getXAt(int r) {
        waitForWriters();
        return _data[r][0];
    }

    public double getYAt(int r, int c) {
        waitForWriters();
        return _data[r][c + 1];
    }

    public double getY(double x, int c) {
        waitForWriters();
        int r = findRow(x);
        // Only an exact x match reads the cell directly; r equals _rowCount when x lies past the
        // last row, so the bound check comes first.
        double result = (r < _rowCount && _data[r][0] == x) ? _data[r][c + 1] : Double.NaN;
        // An x with no row, or NaN (no value), interpolates between the nearest rows with data.
        // Example: rows (x=1, y=2), (x=2, NaN), (x=3, y=6) asked at x=2 give
        // 2 + 4 * (2 - 1) / (3 - 1) = 4. With data on one side only, that value is returned. With
        // none at all, the result is 0.0.
        if (Double.isNaN(result)) {
            // no value at this row: look up and down and interpolate
            int lo;
            for (lo = r - 1; lo >= 0 && Double.isNaN(_data[lo][c + 1]); lo--)
                ;
            int hi;
            // The upward search starts at r itself because r is either the first row with a larger
            // x or an exact match whose cell is NaN.
            for (hi = r; hi < _rowCount && Double.isNaN(_data[hi][c + 1]); hi++)
                ;
            if (lo < 0) {
                if (hi >= _rowCount)
                    result = 0.0;
                else
                    result = _data[hi][c + 1];
            } else if (hi >= _rowCount)
                result = _data[lo][c + 1];
            else {
                double xlo = _data[lo][0];
                double xhi = _data[hi][0];
                double ylo = _data[lo][c + 1];
                double yhi = _data[hi][c + 1];
                result = ylo + ((yhi - ylo) * (x - xlo) / (xhi - xlo));
            }
        }
        return result;
    }

    public double getLowestX(int c) {
        waitForWriters();
        // Rows are in ascending x, so the first row with a value in this column gives the lowest x
        // that has data.
        for (int r = 0; r < _rowCount; r++)
            if (!Double.isNaN(_data[r][c + 1]))
                return _data[r][0];
        return Double.POSITIVE_INFINITY;
    }

    public double getHighestX(int c) {
        waitForWriters();
        for (int r = _rowCount - 1; r >= 0; r--)
            if (!Double.isNaN(_data[r][c + 1]))
                return _data[r][0];
        return Double.NEGATIVE_INFINITY;
    }

    public double getNthX(int c, int n) {
        if (n < 0)
            throw new IllegalArgumentException();
        waitForWriters();
        double[] point = new double[2];
        // Works on the internal slot; it throws IllegalArgumentException when the column holds n
        // or fewer values. Example: values at x = 1 and x = 4 with n = 1 give 4.
        getNthPointWithData(c + 1, n, point);
        return point[0];
    }

    public double getNextX(int c, double x) {
        // This early return guarantees that a later row with data exists, so the NaN-skipping loop
        // below stops before passing _rowCount.
        if (x >= getHighestX(c))
            return Double.POSITIVE_INFINITY;
        waitForWriters();
        int r = findRow(x);
        // An exact match is stepped over so the result is strictly greater than x.
        if (_data[r][0] == x)
            ++r;
        while (Double.isNaN(_data[r][c + 1]))
            ++r;
        return _data[r][0];
    }

    public double getCount(int c) {
        waitForWriters();
        return countData(c + 1);
    }

    public int getColumnNumber(String name) {
        waitForWriters();
        int result = findColumn(name);
        if (result == -1)
            throw new IllegalArgumentException(name + "is not a column");
        return result;
    }

    /**
     * The bean keeps x and the column, not a row: each read reruns getY, interpolating when the
     * row is missing, and each write goes through setY, which may insert a row and, off the event
     * thread, is applied later.
     */
    public DoubleBean doubleBean(final double x, final int c) {
        return new DoubleBean() {
            public double getValue(){
                return getY(x,c);
            }
            
            public void setValue(double d) {
                setY(x, c, d);
            }
        };
    }
    
    public boolean isHidden(int c) throws InterruptedException{
        waitForWriters();
        return _hidden[c+1];
    }

    public String toString(int[] cols) {
        waitForWriters();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < cols.length; i++)
            result.append("\t").append(_names[cols[i] + 1]);
        result.append("\n");
        for (int r = 0; r < _rowCount; r++) {
            // Rows with no value in any chosen column are left out, and NaN cells print as empty
            // fields. Example: cols {0} with rows (1, 2) and (2, NaN) gives a header line and then
            // only "1.0\t2.0".
            boolean hasData = false;
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < cols.length; i++) {
                line.append("\t");
                double y = _data[r][cols[i] + 1];
                if (!Double.isNaN(y)) {
                    line.append(y);
                    hasData = true;
                }
            }
            if (hasData)
                result.append(_data[r][0]).append(line).append("\n");
        }
        return result.toString();
    }

    public void setYAt(final int r, final int c, final double y) {
        // The x column cannot be written by row index, because the ascending x order is kept only
        // by findRowWithInsert.
        if (c < 0)
            throw new ArrayIndexOutOfBoundsException();
        if (SwingUtilities.isEventDispatchThread()) {
            _data[r][c + 1] = y;
            fireTableCellUpdated(r, c);
        } else
            invokeWriter(new Runnable() {
                public void run() {
                    setYAt(r, c, y);
                }
            });
    }

    public void setY(final double x, final int c, final double y) {
        if (SwingUtilities.isEventDispatchThread()) {
            // The row for x is found or inserted before the column test, so setY(x, -1, y) adds a
            // row for x and ignores y.
            int r = findRowWithInsert(x);
            if (c == -1)
                return; // only the x value is set
            _data[r][c + 1] = y;
            fireTableCellUpdated(r, c);
        } else
            invokeWriter(new Runnable() {
                public void run() {
                    setY(x, c, y);
                }
            });
    }

    /**
     * Adds a column with supplied name. When done, there is an empty column at
     * 'name'
     */
    public void addColumn(final String name) {
        if (SwingUtilities.isEventDispatchThread()) {
            // An existing column is emptied in place, keeping its index and hidden flag; a new
            // name is appended as the last column.
            int c = findColumn(name);
            if (c == -1)
                appendColumn(name);
            else
                eraseColumn(c + 1);
            fireTableStructureChanged();
        } else
            invokeWriter(new Runnable() {
                public void run() {
                    addColumn(name);
                }
            });
    }

    public void purgeRows() {
        if (SwingUtilities.isEventDispatchThread()) {
            purgeRowsRaw();
            // removeRow fires no row events, so one structure change is reported after the purge.
            fireTableStructureChanged();
        } else
            invokeWriter(new Runnable() {
                public void run() {
                    purgeRows();
                }
            });
    }

    public void removeColumn(final int c) {
        if (SwingUtilities.isEventDispatchThread()) {
            // Later columns shift one slot left, so their public indices drop by one.
            removeColumnRaw(c + 1);
            fireTableStructureChanged();
        } else
            invokeWriter(new Runnable() {
                public void run() {
                    removeColumn(c);
                }
            });
    }
    
    public void setHidden(final int c, final boolean hide){
        if (SwingUtilities.isEventDispatchThread()){
            // The flag affects only isCellEditable and isHidden; the column's data is kept.
            _hidden[c+1] = hide;
            fireTableDataChanged();
        } else
            invokeWriter(new Runnable() {
                public void run() {
                    setHidden(c, hide);
                }
            });
    }

    // === Support methods ===

    /**
     * Waits for writers blocked in invokeWriter.
     */
    protected void waitForWriters() {
        // invokeAndWait cannot be called from the event thread, so readers there go on with what
        // has already been applied.
        if (SwingUtilities.isEventDispatchThread())
            return;
        try {
            // The empty task is queued behind every writer posted earlier with invokeLater, so it
            // returns only after those writers have run. If the thread is interrupted, the
            // interrupt flag is restored and the read goes on without waiting.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        } catch (InvocationTargetException ex) {
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Invokes later in the event-dispatch-thread. Used for producer methods that
     * return void, and otherwise block.
     */
    protected void invokeWriter(Runnable r) {
        // The caller does not block; other threads see the change after their next waitForWriters.
        javax.swing.SwingUtilities.invokeLater(r);
    }

    protected int findRow(double x) {
        // An x past the last row is answered without a search, using _rowCount as the append
        // position. The cached start row is reset when it lies beyond the current rows, as after a
        // purge.
        if (_rowCount < 1 || _data[_rowCount - 1][0] < x)
            return _lastRowSought = _rowCount;
        else{
            if (_lastRowSought >= _rowCount)
                _lastRowSought = 0;
            return findRow(x, 0, _lastRowSought, _rowCount - 1);
        }
    }
    
    protected int findRow(double x, int min, int start, int max) {
        // Returns the row holding x or, if x is absent, the first row with a larger x, and caches
        // that row in _lastRowSought. Example: x values 1, 3, 5, x = 4, start 0: row 0 is below 4,
        // so it recurses with (1, 1, 1), finds 3 < 4 at the new max and returns 2.
        if (_data[start][0] == x)
            return _lastRowSought = start;
        if (_data[min][0] >= x)
            return _lastRowSought = min;
        if (_data[max][0] == x)
            return _lastRowSought = max;
        if (_data[max][0] < x)
            return _lastRowSought = max + 1;
        if (_data[start][0] < x)
            return findRow(x, start + 1, (start + max) / 2, max - 1);
        else
            // (_data[start][0] > x)
            return findRow(x, min + 1, (min + start) / 2, start - 1);
    }

    protected int findRowWithInsert(double x) {
        int r = findRow(x);
        // With no exact match, r is the insertion point that keeps x ascending.
        if (r >= _rowCount || _data[r][0] != x) {
            addRow(r);
            _data[r][0] = x;
            fireTableRowsInserted(r, r);
        }
        return r;
    }

    /**
     * Inserts a row at the specified index, growing storage as needed. Data in
     * the new row is set to NaN.
     */
    private void addRow(int r) {
        if (_rowCount >= _rowSize) {
            // Only row references are copied into the doubled array; the row arrays themselves are
            // reused.
            double[][] temp = new double[_rowSize * 2][];
            for (int row = 0; row < _rowCount; row++)
                temp[row] = _data[row];
            _data = temp;
            _rowSize = _data.length;
        }
        // References are moved from the end backwards so none is overwritten. Slot r then still
        // points to the row now at r + 1, so it gets a fresh array.
        for (int row = _rowCount - 1; row >= r; row--)
            _data[row + 1] = _data[row];
        _rowCount++;
        _data[r] = new double[_columnSize];
        Arrays.fill(_data[r], Double.NaN);
        // Only the row header is notified here; findRowWithInsert notifies this model.
        _rowHeaders.fireTableRowsInserted(r, r);
    }

    /**
     * Appends a column after the last one. Data in the new column is set = NaN
     */
    private void appendColumn(String name) {
        // Slot _columnCount + 1 must fit below _columnSize. Capacity grows to twice plus one, e.g.
        // 10 to 21, and only the first _rowCount rows are copied; the other new rows are zero
        // arrays until addRow replaces them.
        if (_columnCount + 2 > _columnSize) {
            _columnSize = _columnSize * 2 + 1;
            String[] tempNames = new String[_columnSize];
            boolean[] tempHidden = new boolean[_columnSize];
            double[][] tempData = new double[_rowSize][_columnSize];
            for (int c = 0; c <= _columnCount; c++) {
                tempNames[c] = _names[c];
                tempHidden[c] = _hidden[c];
                for (int r = 0; r < _rowCount; r++)
                    tempData[r][c] = _data[r][c];
            }
            _names = tempNames;
            _hidden = tempHidden;
            _data = tempData;
        }
        _columnCount++;
        _names[_columnCount] = name;
        _hidden[_columnCount] = false;
        // Rows that already exist get NaN in the new column, so the column starts empty.
        for (int r = 0; r < _rowCount; r++)
            _data[r][_columnCount] = Double.NaN;
    }

    protected void eraseColumn(int c) {
        // Takes an internal slot index; callers pass the public index plus one.
        if (c < 0)
            throw new IllegalArgumentException();
        for (int r = 0; r < _rowCount; r++)
            _data[r][c] = Double.NaN;
        fireTableDataChanged();
    }

    protected void purgeRowsRaw() {
        // Rows are scanned from the end so that removing one does not shift rows not yet visited;
        // the x slot is not counted as data.
        for (int r = _rowCount - 1; r >= 0; r--) {
            boolean hasData = false;
            for (int c = 1; c <= _columnCount; c++)
                if (!Double.isNaN(_data[r][c])) {
                    hasData = true;
                    break;
                }
            if (!hasData)
                removeRow(r);
        }
    }

    protected void removeRow(int r) {
        for (int row = r; row < _rowCount - 1; row++)
            _data[row] = _data[row + 1];
        _rowCount--;
    }

    protected void removeColumnRaw(int c) {
        // Takes an internal slot index; slot 0 holds x and is rejected.
        if (c < 1)
            throw new IllegalArgumentException();
        for (int col = c; col < _columnCount; col++) {
            _names[col] = _names[col + 1];
            _hidden[col] = _hidden[col+1];
            for (int r = 0; r < _rowCount; r++)
                _data[r][col] = _data[r][col + 1];
        }
        _columnCount--;
    }

    protected int countData(int c) {
        int result = 0;
        for (int r = 0; r < _rowCount; r++)
            if (!Double.isNaN(_data[r][c]))
                result++;
        return result;
    }

    /** copies (x, y) into point */
    protected void getNthPointWithData(int c, int n, double[] point) {
        // NaN in point[0] means no value was found. n drops at each non-NaN cell and reaches -1 at
        // the (n + 1)th value.
        point[0] = Double.NaN;
        for (int r = 0; r < _rowCount; r++) {
            double y = _data[r][c];
            if (!Double.isNaN(y))
                if (--n < 0) {
                    point[0] = _data[r][0];
                    point[1] = _data[r][c];
                    break;
                }
        }
        if (Double.isNaN(point[0]))
            throw new IllegalArgumentException();
    }

    /**
     * Model for the row header, the first column. Is view context: header
     * content cannot be edited.
     */
    static class DataTableHeaders extends AbstractTableModel {
        private final DataTableImpl table;

        DataTableHeaders(DataTableImpl table) {
            this.table = table;
        }

        public Class getColumnClass(int c) {
            return Double.class;
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return table.getRowCount();
        }

        public Object getValueAt(int r, int c) {
            // Column -1 maps to slot 0, so the header shows each row's x.
            return table.getValueAt(r, -1);
        }
    }// end class

    // data

    /** rows of columns of data */
    protected double[][] _data;
    /** column names */
    protected String[] _names;
    /** column hidden (from view) flags */
    protected boolean[] _hidden;
    
    /**
     * The counts give the rows and data columns in use; the sizes are the allocated capacities,
     * and the column capacity includes the x slot.
     */
    protected int _rowCount, _rowSize;
    protected int _columnCount, _columnSize;
    protected final AbstractTableModel _rowHeaders; //TableModel for JTable row header
    /**
     * Seeds the next search, so repeated lookups near the same x start close to their target.
     */
    private int _lastRowSought = 0; //row sought on previous call to findRow()
    
    protected final int INITIAL_ROW_SIZE = 10;
    protected final int INITIAL_COLUMN_SIZE = 10;

}// end class
