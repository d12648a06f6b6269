package util;

import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** Generate and display error dialogues.
 */
public class ErrorDialog {

    private ErrorDialog() {}

    /** Generate a message dialogue with a local static message string.
     */
    public static void msgbox(final String message){
	errorDialogLocal("Program Message", message, null);}

    /** Generate a poup describing the Throwable error throw, using Resource file strings.
     * @param resource The resource key used to find the title and message of the error.
     * The key resource should have the format
     * <key>=title;message
     * where 'title' will be the title and message.
     */
    public static void errorDialog(final String resource, final Throwable ex){
	
	// The resource value must have the form "title;message". Parts after a second ';' are dropped,
	// and a missing message becomes empty. An unknown key throws from Resources.getString.
	final String strings[] = Resources.getString(resource).split(";");
	String title = "";
	if (strings.length > 0) {
	    title = strings[0]; }
	String message = "";
	if (strings.length > 1) {
	    message = strings[1]; }
	errorDialogLocal (title, message, ex);}
    
    /** Generate a more specific error message then errorDialog.  
     * Use MessageFormat to format the message before
     * using (therefore, formatting elements can be included--'{0}'.
     */
    public static void errorDialogSpecific(final String resource, final Object[] o, final Throwable ex){
	String[] strings = Resources.getString(resource).split(";");
	String title = "";
	if (strings.length > 0) {
	    title = strings[0]; }
	String message = "";
	if (strings.length > 1) {
	    // MessageFormat replaces {0} with o[0]. Single quotes in the message act as escapes.
	    message = MessageFormat.format(strings[1], o); }
	errorDialogLocal(title, message, ex);}

    /** Generate a message dialogue using the local strings.
     * Internal method not to be used by external classes.
     */
    protected static void errorDialogLocal(final String title, final String m, 
					   final Throwable ex)
    {
	// showMessageDialog shows each array element as its own row: message, exception text, stack
	// trace.
	final Object[] objects = new Object[3];
	objects[0] = m;

	final JLabel err = new JLabel("<html><hr>"+ex+"</html>");
	err.setPreferredSize(new Dimension(500, 250));
	objects[1] = err; 
	
	final JScrollPane scroll;
	String stack = "";
	if(ex != null){
	    // One stack frame per line. The trace is empty when ex is null.
	    for(int i = 0; i< ex.getStackTrace().length;  i++){
		stack += ex.getStackTrace()[i].toString()+"\n";
	    }
	}

	final JTextArea scrollText = new JTextArea(stack);
	scroll = new JScrollPane(scrollText);
	scroll.setPreferredSize(new Dimension(500, 250));
	objects[2] = scroll;
	
	// Showing the dialog later on the event thread lets worker threads call this. Callers return
	// before the dialog appears.
	SwingUtilities.invokeLater(new Runnable() {
		public void run() { 
		    // Without an exception only the message is shown.
		    JOptionPane.showMessageDialog(null, (ex == null) ? (Object) m : objects, title,
						  JOptionPane.WARNING_MESSAGE); }
	    });
    }
}
