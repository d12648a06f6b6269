package util;

import java.text.DecimalFormat;

/** Numbers to formatted String conversion.
 * The Num2Str class is designed to convert double-precision
 * floating point numbers to formatted strings.  The strings 
 * are presented in a uniform way to facilitate the comparison
 * between numbers.
 */
public class Num2Str {

    /**
     * Significant digits; the constructor keeps this at 1 or more.
     */
    private int _numDigits = 3;
    private final DecimalFormat _format = new DecimalFormat();

    /** Natural log of 10.
     */
    public static final double LOG10 = Math.log(10.0);

    /** Longest possible string that will result in an 
     * attempt to change the value of the DoubleBean.
     * #.###E-###
     */
    public static final String MAX_STRING = "-#.###E-###";

    /** Construct a Num2Str converter.
     * Accepts integers as parameter.  An attempt 
     * to construct a Num2Str with a value smaller than 
     * 1 will result in an IllegalArgumentException being 
     * thrown.  
     * @param numDigits An integer representing the number
     * of representative decimal places in a Num2Str.  For
     * example, the default Num2Str has this argument equal 
     * to 3 (the default) representing the value 13.957 as the 
     * string 13.96.
     */    
    public Num2Str() {}
    
    public Num2Str(int numDigits) {
	if(numDigits <= 0) {
	    throw new IllegalArgumentException();
	}
	_numDigits = numDigits;
    }
    
    /** Format a number.
     */
    public StringBuffer format(double d) {
	
	// Zero is returned directly because the exponent format would print "0E0".
	if(d == 0) {
	    return new StringBuffer("0");
	}
	
	DecimalFormat format;
	StringBuffer result = new StringBuffer();
	
	// The sign is stripped so the thresholds compare magnitude only. For example, -0.05 becomes
	// "-" followed by "5E-2".
	if (d < 0) {
	    d = -d;
	    result.append("-");
	}
	
	if(d < 0.1) {
	    // Each call builds its own format, so instances share no state and need no
	    // synchronization.
	    format = new DecimalFormat("0.#E0");
	    format.setMaximumFractionDigits(_numDigits);
	} else if (d < 1) {
	    format = new DecimalFormat("0.#");
	    format.setMaximumFractionDigits(_numDigits + 1);
	} else {
	    // With 3 digits, 13.957 gives 1 and two fraction digits, "13.96". With 5 digits, 56789
	    // gives 4 and one fraction digit.
	    int dDigits = (int)(Math.log(d)/LOG10);
	    
	    if(dDigits > _numDigits) {
		format = new DecimalFormat("0.#E0");
		format.setMaximumFractionDigits(_numDigits);
	    } else {
		format = new DecimalFormat("0.#");
		format.setMaximumFractionDigits(_numDigits - dDigits);
		format.setDecimalSeparatorAlwaysShown(false);
	    }
	}
	return result.append(format.format(d));
    }

    /** The longest possible string.
     * The longest String that results in an 
     * attempt to change the value of a DoubleBean.
     * Default is the string
     * "-#.###E-###"
     */
    public String maxString() {
	// The length follows _numDigits; with 2 the result is "-#.##E-###".
	StringBuffer result = new StringBuffer("-#.");
	for(int i=0; i<_numDigits; i++) {
	    result.append("#");
	}
	result.append("E-###");
	return result.toString();
    }

    /** Format a number using the default format.
     */
    public static String formatNumber(double d) {
	Num2Str format = new Num2Str();
	return format.format(d).toString();
    }
    
    /** Format a Number using the default format.
     */
    public static String formatNumber(Object value) {
	// value must be a non-null Number, or the cast fails.
	double d = ((Number)value).doubleValue();
	Num2Str format = new Num2Str();
	return format.format(d).toString();
    }
}
