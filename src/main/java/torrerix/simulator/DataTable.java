package torrerix.simulator;

/**
 * Accumulates data. The public contract is primarily for *consumers*. There are
 * few methods defined for producers.
 * <p>
 * Implementors are encouraged also to implement the @{link TableModel}
 * interface. Methods here are defined primarily to solve threading problems for
 * users of the @{link TableModel} interface.
 * <p>
 * Supports bi-directional accesses. In general, columns are sequences of x and y
 * coordinates. Incoming <b>x </b> is compared with existing <b>x </b>'s.
 * If there is an exact match, incoming <b>y </b> is assigned at that <b>x</b>.
 * If there is no exact match, a new row is inserted so that <b>x </b> values
 * are sequential.
 * 
 * @see torrerix.widget.DataTableChartModel
 */
public interface DataTable {

    /**
     * Finds by name and returns a column number. This method is provided to help
     * some clients achieve thread safe access to the underlying table.
     * 
     * @throws IllegalArgumentException
     *             if name is not a column in this table
     */
    int getColumnNumber(String name);

    /**
     * Returns the <b>y</b> value at a given <b>x</b> and column. If x is
     * old and does not have an exact match, a linear interpolation between the
     * preceding and next new points is reported.
     */
    double getY(double x, int column);

    /**
     * Returns the lowest <b>x </b> value* at a <b>column </b>. This method
     * is useful for monitoring end-of-data.
     * 
     * @return +infinity if there are no points*
     */
    double getLowestX(int column);

    /**
     * Returns the highest <b>x </b> value* at a <b>column </b>. This method
     * is useful for monitoring end-of-data.
     * 
     * @return -infinity if there are no points*
     */
    double getHighestX(int column);

    /**
     * Returns the next point <b>x </b> that follows the specified <b>x
     * </b> at a <b>column </b>. This method can be used to iterate over the
     * points in an arbitrary column.
     * 
     * @see #getHighestX(int)
     */
    double getNextX(int column, double x);

    /**
     * Finds and returns the Nth point <b>x</b> at a <b>column </b>. using 0
     * as the first point index. This method can be used to iterate over the
     * points in an arbitrary column.
     * 
     * @throws IllegalArgumentException
     *             if nth is less than 0
     */
    double getNthX(int column, int nth);

    /**
     * Returns the number of points* at a <b>column </b>
     */
    double getCount(int column);

    /**
     * The primary producer interface. Inserts a new row if there is no exact
     * match this <b>x</b> value. Fires TableModelEvent.UPDATE(row,column).
     * Invoked in the event dispatch thread.
     * 
     * @see #addColumn(String)
     */
    void setY(double x, int column, double y);

    /**
     * Adds a column with supplied name. When done, the data table will contain
     * an empty column with the specified name. If the column already exists,
     * its data is erased.
     */
    void addColumn(String name);

}
