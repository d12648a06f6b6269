/*
 * Holds a text string and an optional target file, saving the text to disk and loading it back,
 * with a Swing file chooser asking for a file whenever none is set. Saving writes on a new thread,
 * as does loadFromThread, while load reads on the caller's thread. Errors are shown through
 * ErrorDialog under the "SaveError" or "LoadError" resource keys, with the file path as the
 * message argument. Instance methods keep a chosen file in _file, so later saves and loads reuse
 * it without asking again.
 */
package util;

import java.awt.Window;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

/** Load strings from files and save strings to files.
 */
public class StringFiler {

    private String _text;
    private File _file;
    
    public StringFiler(String text) { this(text,null); }

    public StringFiler(String text, String name) { 
	_text = text;
	if(name != null) {
	    _file = new File(name);
	}
    }

    public String getFilename() {
	if(_file != null) {
	    return _file.getPath();
	} else {
	    return null;
	}
    }

    public String getShortName() {
	if(_file != null) {
	    return _file.getName();
	} else {
	    return null;
	}
    }
    
    public void setFilename(String name) { 
	if(name != null) {
	    _file = new File(name);
	} else {
	    _file = null;
	}
    }
    
    public String getText() { return _text; }
    
    public void setText(String text) { _text = text; }
    
    /**
     * With no file, saveAs asks for one; saveAs calls back here only after setting _file, so the
     * recursion stops after one level.
     */
    public void save() {
	if(_file == null) {
	    saveAs();
	} else {
	    save(_text, _file);
	}
    }

    public void save(String text) { 
	_text = text; 	
	save();
    }
    
    /**
     * Cancelling the chooser leaves _file unchanged and writes nothing.
     */
    public void saveAs() {
	File file = getSaveFile(_file);
	if(file != null) {
	    _file = file;
	    save();
	}
	return;
    }

    public void saveAs(String text) {
	_text = text;
	saveAs();
    }
       
    /**
     * Returns before the write finishes, because the bytes are written on a new thread; the text
     * is encoded with the platform default charset on the caller's thread first.
     */
    public static void save(String text, File file) {
	
	if(file == null) {
	    file = getSaveFile(null);
	}
	if(file == null) {
	    return;
	}
	
	try {
	    final byte[] b = text.getBytes();
	    final File finalFile = file;
	    Runnable r = new Runnable() {
		    public void run() {
			FileOutputStream fos = null;
			try {
			    fos = new FileOutputStream(finalFile);
			    fos.write(b);
			} catch (Exception ex) {
			    Object[] o = { finalFile.getPath() };
			    ErrorDialog.errorDialogSpecific("SaveError", o, ex);
			} finally {
			    // If opening the stream failed, fos is null and this close throws, which the empty
			    // catch absorbs.
			    try {fos.close();} catch(Exception ex) {}
			}
		    }
		};
	    new Thread(r).start();
	} catch (Exception ex) {
	    Object[] o = { file.getPath() };
	    ErrorDialog.errorDialogSpecific("SaveError", o, ex);
	    return;
	}
	return;
    }
    
    protected static File getSaveFile(File file){
	JFileChooser chooser = new JFileChooser(file);
	int returnVal = chooser.showSaveDialog(null);
	if(returnVal == JFileChooser.APPROVE_OPTION){
	    return chooser.getSelectedFile();} 
	else { return null; }
    }

    public String load(){
	if(_file == null) {
	    File file = getLoadFile(null);
	    if(file == null) {
		return null;
	    }
	    _file = file;
	}
	String text = load(_file);
	// A failed load returns null and keeps the previous _text, though _file stays set to the
	// chosen file.
	if(text != null) {
	    _text = text;
	}
	return text;
    }

    /**
     * Callers can join the returned thread before calling getText; the thread sets _text to the
     * loaded text, or to null if loading failed. Returns null without starting a thread when the
     * chooser is cancelled.
     */
    public Thread loadFromThread(){
	if(_file == null) {
	    File file = getLoadFile(null);
	    if(file == null) {
		return null;
	    }
	    _file = file;
	}
	final File file = _file;
	Runnable r = new Runnable() {
		public void run() {
		    String text = load(file);
		    _text = text;
		}
	    };
	Thread t = new Thread(r);
	t.start();
	return t;
    }


    public static 
	String load(File file)
    {
	if(file == null) {
	    file = getLoadFile(null);
	}
	if(file == null) 
	    return null;
	
	String text = null;
	
	try {
	    FileInputStream fis = new FileInputStream(file);
	    // The buffer is sized by available() and filled by a single read call; the bytes are
	    // decoded with the platform default charset.
	    int size = fis.available();
	    byte[] b = new byte[size];
	    fis.read(b);
	    fis.close();
	    text = new String(b);
	} catch(Exception ex){
	    Object[] o = { file.getPath() };
	    ErrorDialog.errorDialogSpecific("LoadError", o, ex);
	}
	return text;
    }

    protected static File getLoadFile(File file){

	// The active window, a Frame or a dialog, or null when none is active.
	Window f = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();

	JFileChooser chooser = new JFileChooser(file);
	int returnVal = chooser.showOpenDialog(f);

	if(returnVal == JFileChooser.APPROVE_OPTION){
	    return chooser.getSelectedFile(); } 
	else { return null; }
    }
} //StringFiler
