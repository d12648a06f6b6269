package util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/** Class for printing Components (Swing or AWT).
 * Create a new component printer in a new thread with the desired
 * component as an argument then start() the Thread. 
 */
public class ComponentPrinter extends Thread implements Pageable, Printable {

    private Component _c;
    private PageFormat _format;

    public ComponentPrinter(Component c) { this(c,null); }
    
    public ComponentPrinter(Component c, PageFormat format) {
	_c = c;
	_format = format;
    }
    
    /**
     * A format given to the constructor is kept. Otherwise the job's default page is used.
     * Cancelling the print dialog prints nothing.
     */
    public void run() {
	PrinterJob job = PrinterJob.getPrinterJob();

	if(_format == null) {
	    _format = job.defaultPage();
	}
	
	// The job is given this Pageable, so it prints page 0 with _format.
	job.setPageable(this);
	
	if(job.printDialog()) {
	    try {
		job.print();
	    } catch (PrinterException e) {
		ErrorDialog.errorDialog("PrintError", e);
	    }
	}
    }
    
    /**
     * Only page 0 exists, matching getNumberOfPages; any other index throws.
     */
    public PageFormat getPageFormat(int pageIndex) 
	throws IndexOutOfBoundsException
    {    
	if(pageIndex != 0) {
	    throw(new IndexOutOfBoundsException());
	}

	return _format;
    }

    public int print(Graphics g, PageFormat format, int pageIndex) 
	throws PrinterException 
    {
	// Keep the format the job prints with, so getPageFormat reports the one last used.
	if(_format != format) {
	    _format = format;
	}
	
	if(pageIndex != 0) {
	    return NO_SUCH_PAGE;
	} else {
	    
	    // Translating and clipping to the imageable area puts the component's origin at the
	    // printable corner. Fractions of a point are truncated.
	    _c.print(g.create((int)_format.getImageableX(), 
			      (int)_format.getImageableY(),
			      (int)_format.getImageableWidth(),
			      (int)_format.getImageableHeight()));

	    return PAGE_EXISTS;
	}
    }
    
    public int getNumberOfPages() { return 1; }
    
    public Printable getPrintable(int pageIndex) 
	throws IndexOutOfBoundsException
    {
	if(pageIndex != 0) { 
	    throw(new IndexOutOfBoundsException());
	}
	
	return this;
    }
    
}
