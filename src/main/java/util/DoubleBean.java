package util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** Abstract class for input and output of double numbers.  
 * Generates GUI objects for printing and modifying double numbers.
 * The formatting of the doubles is done by converting the 
 * number to a string and applying {@link DoubleBean#toString}.
 */
public abstract class DoubleBean {

    /**
     * Number of significant digits shown before switching to exponent form.
     */
    protected static final int NUM_DIGITS = 3; // number of decimal places to display
    
    /** decimal format for all numbers.
     */
    protected static final DecimalFormat POINT_FORMAT = new DecimalFormat("0.#");
    
    /** exponential format for large or small numbers.
     */
    protected static final DecimalFormat E_FORMAT = new DecimalFormat("0.#E0");

    /** Natural log of 10.
     */
    public static final double LOG10 = Math.log(10.0);

    /** Longest possible string that will result in an 
     * attempt to change the value of the DoubleBean.
     * #.###E-###
     */
    public static final String MAX_STRING = "-#.###E-###";
    
    /** Non-static method for setting the value of a DoubleBean.
     */
    public abstract void setValue(double d);

    /** Non-static method for getting the value of the double bean.
     */
    public abstract double getValue();

    /** @see DoubleBean#toString(double)
     */
    public String toString() { return toString(getValue()); }

    /** Convert a double into a string.  This method 
     * returns a maximum of three characters to the right
     * of the decimal point, as long as the exponent is
     * at most three.  Larger numbers and numbers below 0.1
     * will be printed in the form <coeff>E<exp>.  Note that
     * this method is synchronized because the decimal formats
     * are static.
     */
    public static synchronized String toString(double d) {
	
	// Zero is returned directly because the exponent format would print it as "0E0". NaN shows as
	// a blank cell.
	if(d == 0) {
	    return "0";
	} if(Double.isNaN(d)) {
	    return " "; // special for holes
	}

	DecimalFormat format;
	StringBuffer s = new StringBuffer();
	double abs = Math.abs(d);

	// Examples: 0.05 gives "5E-2", 0.123456 gives "0.1235", 13.957 gives "13.96", 56789 gives
	// "5.679E4".
	if(abs < 0.1) {
	    format = E_FORMAT;
	    format.setMaximumFractionDigits(NUM_DIGITS);
	} else if (abs < 1) {
	    format = POINT_FORMAT;
	    format.setMaximumFractionDigits(NUM_DIGITS+1);
	} else {
	    // This is the floor of log10 of abs, for example 1 for 13.957. Rounding in the division
	    // can make an exact power of ten come out one lower, for example 2 for 1000, which only
	    // allows one extra fraction digit.
	    int dDigits = (int)(Math.log(abs)/LOG10);
	    
	    if(dDigits > NUM_DIGITS) {
		format = E_FORMAT;
		format.setMaximumFractionDigits(NUM_DIGITS);
	    } else {
		format = POINT_FORMAT;
		format.setMaximumFractionDigits(NUM_DIGITS - dDigits);
		// Whole values then print without a trailing point, so 5.0 gives "5".
		format.setDecimalSeparatorAlwaysShown(false);
	    }
	}
	return format.format(d).toString();
    }
    
    /** Generate a Box component containing a Textfield for input of doubles. 
     * @param label The label for the Box.
     * @return The Box containing a Label and a TextField for display/edit of
     * numbers.
     */
    public Box box(String label) {
	if(label == null) {
	    label = "";
	}
	
	final JLabel jlabel = new JLabel(label);
	final JTextField jtext = textfield();
	
	// Disabling the box makes the field read-only, and renaming it relabels the label.
	Box b = new Box(BoxLayout.Y_AXIS) {
		public void setEnabled(boolean b) {
		    jtext.setEditable(b);
		    super.setEnabled(b);
		}
											   
		public void setName(String name) {
		    jlabel.setText(name);
		    super.setName(name);
		}
	    };
	
	b.add(jlabel);
	b.add(jtext);
	jlabel.setLabelFor(jtext);
	
	Dimension size = jlabel.getPreferredSize();
	// Height is capped at twice the label's height while width is unlimited, so a BoxLayout parent
	// stretches the box sideways only.
	size.height *= 2; // double the height of the label
	size.width = Integer.MAX_VALUE; // set required width to max
	b.setMaximumSize(size);
	
	return b;
    }
    
    /** Create an editable textfield.
     * @return A JTextField connected with this DoubleBean.
     */
    public JTextField textfield() {
	final JTextField jtext = new JTextField() {
		protected void paintComponent(Graphics g) {
		    // Unless the field is being edited, a paint shows the bean's value when the text
		    // differs, so a value changed elsewhere shows up and typed text stays until it is
		    // committed. Equal text is not set again: setText repaints, which would paint forever.
		    String value = DoubleBean.this.toString();
		    if(!hasFocus() && !value.equals(getText())) setText(value);
		    super.paintComponent(g);
		}
	    };
	jtext.setInputVerifier(new NumberVerifier(this));

	// ENTER commits the text through the verifier while focus stays in the field.
	jtext.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enter");
	
	jtext.getActionMap().put("enter", new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
		    jtext.getInputVerifier().shouldYieldFocus(jtext);
		}
	    });

	return jtext;
    }
    
    /** Get a cell renderer for Jtables.
     */
    public static TableCellRenderer cellRenderer() { 
	return new DefaultTableCellRenderer() { 
		public Component getTableCellRendererComponent(JTable table,Object value,
							       boolean isSelected,boolean hasFocus,int row,int column) {
		    Component result = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		    // The cell value must be a non-null Number, or the cast fails.
		    setText(DoubleBean.toString(((Number)value).doubleValue()));
		    setHorizontalAlignment(RIGHT);
		    
		    if(isSelected) {
			setForeground(table.getSelectionForeground()); 
			setBackground(table.getSelectionBackground());
		    } else{
			setForeground(table.getForeground());
			setBackground(table.getBackground()); }
		    
		    // Non-editable cells are greyed out even when selected.
		    if(!table.getModel().isCellEditable(row,column)){
			setForeground(Color.LIGHT_GRAY);}
		    return result;}};
    }
    
    /** Get a cell editor for Jtables.
     */
    public static TableCellEditor cellEditor() {
	// This private bean holds the value of the cell being edited. It is NaN until the first edit
	// starts.
	final DoubleBean bean = new DoubleBean() {
		double _value = Double.NaN;

		public double getValue() { return _value; }
		public void setValue(double x) { _value = x; }
	    };

	final JTextField jtext = new JTextField();
	jtext.setInputVerifier(new NumberVerifier(bean));

	return new DefaultCellEditor(jtext) {
		public Component getTableCellEditorComponent(JTable table, Object value, 
							     boolean isSelected,int r,int c){
		    JTextField text = (JTextField)super.getTableCellEditorComponent(table,value,isSelected,r,c);
		    bean.setValue(((Number)value).doubleValue());
		    text.setText(bean.toString());
		    text.setHorizontalAlignment(JTextField.TRAILING);
		    // Selecting all the text lets typing replace the old value.
		    text.select(0,Integer.MAX_VALUE);
		    return text;}

		// Unparsable text falls back to the value the bean last held, which is either the cell's
		// starting value or the last verified input.
		public Object getCellEditorValue() {
		    try { 
			return Double.valueOf(jtext.getText()); 
		    } catch (NumberFormatException ex) { return new Double(bean.getValue());}
		}
	    };
    }

    /** InputVerifier for DoubleBean Boxes.
     * The verify method returns true if the text string can be 
     * converted to a double.
     */
    static class NumberVerifier extends InputVerifier {

	final DoubleBean _source;
	
	double _d;
	JTextField _text;
	
	public NumberVerifier(DoubleBean source) { _source = source; }
	
	public boolean verify(JComponent input) {
	    _text = (JTextField)input;
	    try {
		_d = Double.parseDouble(_text.getText());
		return true;
	    } catch (NumberFormatException ex) {
		// On bad input _d is set to the current value, so _d never holds an unparsed number.
		_d = _source.getValue();
		return false;
	    }
	}
	
	/**
	 * This always returns true, so focus is never held. Invalid text is replaced by the bean's
	 * current value.
	 */
	public boolean shouldYieldFocus(JComponent input) {
	    if(verify(input)) {
		_source.setValue(_d);
	    } else {
		_text.setText(_source.toString());
	    }
	    return true;
	}
    }
}
