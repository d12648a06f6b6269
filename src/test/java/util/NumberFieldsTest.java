/*
 * Tests the short number format and the Swing pieces that use it. Num2Str and DoubleBean.toString
 * round to four significant digits and switch to an E form for small or large values. A DoubleBean
 * subclass builds a labelled box whose field writes typed numbers through setValue on Enter. Bad
 * text puts back the last value, and painting an unfocused field shows the current getValue.
 * DoubleBean also supplies a table cell editor and renderer in the same format.
 */
package util;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

/** Number formatting, number fields and table cells. */
public class NumberFieldsTest {

    @Test
    public void formatsUniformShortStrings() {
        // Four significant digits are kept: 13.957 rounds to 13.96, 0.123456 to 0.1235, and 56789
        // becomes 5.679E4. 0.05 is written as 5E-2 rather than 0.05.
        assertEquals("13.96", Num2Str.formatNumber(13.957));
        assertEquals("5E-2", Num2Str.formatNumber(0.05));
        assertEquals("-5E-2", Num2Str.formatNumber(Double.valueOf(-0.05)));
        assertEquals("0.1235", Num2Str.formatNumber(0.123456));
        assertEquals("5.679E4", Num2Str.formatNumber(56789));
        assertEquals("0", Num2Str.formatNumber(0));
        // With 1, the mantissa keeps one digit after the point, so 1.23 gives 1.2 and the widest
        // possible output is "-#.#E-###". An argument of 0 is rejected.
        assertEquals("1.2", new Num2Str(1).format(1.23).toString());
        assertEquals("-#.#E-###", new Num2Str(1).maxString());
        try {
            new Num2Str(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        assertEquals("13.96", DoubleBean.toString(13.957));
        assertEquals("5E-2", DoubleBean.toString(0.05));
        assertEquals("5.679E4", DoubleBean.toString(56789));
        // DoubleBean drops a zero fraction, so 5.0 prints as 5, and it shows NaN as a single
        // space.
        assertEquals("5", DoubleBean.toString(5.0));
        assertEquals(" ", DoubleBean.toString(Double.NaN));
    }

    /**
     * The box built below reads and writes the number through this getter and setter, as the
     * checks on value show.
     */
    private static class Bean extends DoubleBean {
        double value;
        public double getValue() { return value; }
        public void setValue(double d) { value = d; }
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static void focus(final JComponent c) throws Exception {
        onEdt(new Runnable() { public void run() { c.requestFocusInWindow(); } });
        // Focus is polled for up to 100 times 50 ms before the assert.
        for (int i = 0; i < 100 && !c.isFocusOwner(); i++) Thread.sleep(50);
        assertTrue(c.isFocusOwner());
    }

    /** Sets the text, paints the field as each typed key does, then presses Enter unless text is null. */
    private static void type(final JTextField field, final String text) throws Exception {
        onEdt(new Runnable() { public void run() {
            if (text != null) field.setText(text);
            field.paint(new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB).getGraphics());
            // The Enter key is simulated by invoking the field's own "enter" action directly.
            if (text != null) field.getActionMap().get("enter").actionPerformed(null);
        } });
    }

    @Test
    public void fieldsCommitTypedNumbersAndFallBackOnBadText() throws Exception {
        Bean bean = new Bean();
        bean.value = 1.5;
        final Box box = bean.box("Rate");
        // The box holds the label at index 0 and the number field at index 1.
        JTextField field = (JTextField) box.getComponent(1);
        // The second field exists only to take focus away from the number field.
        final JTextField other = new JTextField(8);
        final JFrame frame = new JFrame();
        onEdt(new Runnable() { public void run() {
            frame.getContentPane().add(box, BorderLayout.NORTH);
            frame.getContentPane().add(other, BorderLayout.SOUTH);
            frame.pack();
            frame.setVisible(true);
        } });
        try {
            focus(field);
            type(field, "2.25");
            assertEquals(2.25, bean.value, 0);
            // Unparsable text leaves the value at 2.25 and puts its formatted text back in the
            // field.
            type(field, "oops");
            assertEquals(2.25, bean.value, 0);
            assertEquals("2.25", field.getText());

            focus(other);
            bean.value = 4;
            // With focus elsewhere, a paint alone shows the bean's new value, 4, formatted as "4".
            type(field, null);
            assertEquals("4", field.getText());
            // once shown, the value is not set again by each paint, which repainted forever
            final int[] changes = {0};
            field.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { changes[0]++; }
                public void removeUpdate(DocumentEvent e) { changes[0]++; }
                public void changedUpdate(DocumentEvent e) { }
            });
            // A paint during this 300 ms wait that rewrote the text would be counted as an insert
            // or a remove.
            Thread.sleep(300);
            assertEquals(0, changes[0]);
            assertEquals("Rate", ((JLabel) box.getComponent(0)).getText());
        } finally {
            frame.dispose();
        }

        JTable table = new JTable(new Object[][] {{Double.valueOf(3)}}, new Object[] {"y"});
        // The editor parses the typed text when asked for its value. Bad text gives back the
        // cell's original 3.
        TableCellEditor editor = DoubleBean.cellEditor();
        JTextField text = (JTextField) editor.getTableCellEditorComponent(table, Double.valueOf(3), false, 0, 0);
        assertEquals("3", text.getText());
        text.setText("7.5");
        assertEquals(7.5, ((Number) editor.getCellEditorValue()).doubleValue(), 0);
        text.setText("bad");
        assertEquals(3, ((Number) editor.getCellEditorValue()).doubleValue(), 0);

        // The renderer shows the same short form, so 0.05 appears as 5E-2.
        Component cell = DoubleBean.cellRenderer()
            .getTableCellRendererComponent(table, Double.valueOf(0.05), false, false, 0, 0);
        assertEquals("5E-2", ((JLabel) cell).getText());
    }
}
