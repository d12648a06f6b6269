package util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;

/** A class to manage printing of long string.  Capable of handling
    multiple pages correctly. */

public class StringPrinter extends Thread implements Pageable, Printable
{
     /** Create a StringPrinter that will print TEXT using default
         formatting. */

    public StringPrinter (String text)
    {
        this (text, null, null);
    }

    /** Create a StringPrinter that will print TEXT using
        FONT. */

    public StringPrinter (String text, Font font)
    {
        this (text, font, null);
    }

    /** Create a StringPrinter that will print TEXT on pages
        formatted by FORMAT. */

    public StringPrinter (String text, PageFormat format)
    {
        this (text, null, format);
    }

    /** Create a StringPrinter that will print TEXT using FONT on
        pages formatted by FORMAT. */

    public StringPrinter (String text, Font font, PageFormat format)
    {
        _text = text;
        _font = font;
        if (_font == null)
            _font = new Font ("Monospaced", Font.PLAIN, 12);
        _format = format;
    }

    /** Invoke the printing process. */

    public void run ()
    {
        PrinterJob job = PrinterJob.getPrinterJob();

        // The format is fixed before setPageable, because page count and formats are asked for
        // from this object during printing.
        if (_format == null)
            _format = job.defaultPage();

        job.setPageable (this);

        // Printing only goes ahead if the user confirms the dialog. Cancelling prints nothing.
        if (job.printDialog ())
        {
            try
            {
                job.print();
            }
            catch (PrinterException e)
            {
                ErrorDialog.errorDialog ("PrintError", e);
            }
        }
    }

    /** Set title of the document being printed to TITLE.  Will be used
        in appropriate places in headers of pages etc. */

    public void setTitle (String title)
    {
        _title = title;
    }

    /** Return title of the document being printed.*/

    public String getTitle ()
    {
        return _title;
    }

    /** Return the number of pages to be printed.  */

    public int getNumberOfPages ()
    {
        // No format has been chosen until run() picks one. Reporting a single page here avoids
        // paginating against an unknown page height.
        if (_format == null)
            return 1;
        else
        {
            ArrayList pages = repaginate ();
            return pages.size();
        }
    }

    /** Return the format of page PAGEINDEX, which is numbered starting
        with 0.  Since the format is the same for all pages, this
        really just returns the _format member. */

    public PageFormat getPageFormat (int pageIndex)
        throws IndexOutOfBoundsException
    {
        // This repaginates on every call, so each bounds check costs a full pass over the text.
        if (pageIndex < 0 || pageIndex >= getNumberOfPages())
            throw new IndexOutOfBoundsException ();

        return _format;
    }

    /** Return an Printable to print page PAGEINDEX, which is numbered
        starting with 0.  Since the Printable is the same for
        all pages, this one object (this) is sufficient. */

    public Printable getPrintable (int pageIndex)
        throws IndexOutOfBoundsException
    {
        if (pageIndex < 0 || pageIndex >= getNumberOfPages())
            throw new IndexOutOfBoundsException ();
        return this;
    }

    public int print (Graphics g, PageFormat format, int pageIndex)
        throws PrinterException
    {
        // The print system may hand in a format other than the one the page count was computed
        // from. Repaginating here keeps page breaks matched to the real imageable area.
        if (_format != format)
        {
            _format = format;
            _pages = repaginate ();
        }
        if (_pages == null)
            _pages = repaginate ();

        // Returning NO_SUCH_PAGE tells the printer job that the document has ended.
        if (pageIndex >= _pages.size())
            return Printable.NO_SUCH_PAGE;

        g.setFont (_font);
        g.setColor (Color.black);

        renderPage (g, pageIndex);

        return Printable.PAGE_EXISTS;
    }

    /** Return contents of S with all tabs replaced by spaces, using
        tab stops every COLUMNS characters.  If USEFLOATS is true, every
        tab-separated field occupies exactly COLUMNS characters; fields
        that are too long are cut down, and fields that parse as real
        numbers are rounded to fit. */

    public static StringBuffer untabify (String s, int columns,
                                         boolean useFloats)
    {
        // A trailing newline gives no empty last line, yet every line written gets its own '\n'.
        String[] lines = s.split ("\n");
        StringBuffer result = new StringBuffer();
        for (int line = 0; line < lines.length; line += 1)
        {
            String[] tabs = lines[line].split ("\t");
            for (int tab = 0; tab < tabs.length; tab += 1)
            {
                result.append (untabifyOneTab (tabs[tab], columns,
                                               useFloats));
            }
            result.append ('\n');
        }
        return result;
    }

    /** Handles untabifying of a segment up to, but not spanning, a
        tab. */

    protected static StringBuffer untabifyOneTab (String s, int tabWidth,
                                                  boolean useFloats)
    {
        int len = s.length();
        StringBuffer result = new StringBuffer (s);

        // Outside float mode the field is padded up to the next multiple of tabWidth, always by at
        // least one space. With width 8, a 5-char field becomes 8 and an 8-char field becomes 16.
        // In float mode every field is exactly tabWidth wide, so a longer field goes to truncate.
        int targetSize =
            useFloats ? tabWidth :  len+tabWidth - len%tabWidth;
        if (len > targetSize)
            truncate (result, targetSize);
        else
            for (int i = 0; i < targetSize - len; i += 1)
                result.append (" ");

        return result;
    }

    /** Truncate or round the contents of RESULT to fit into SIZE-1
        characters, followed by an extra space. */

    protected static void truncate (StringBuffer result, int size)
    {
        try {
            double d = Double.parseDouble (result.toString());

            int digits;
            // Retry with one fewer digit each pass until the formatted number fits in size-1
            // characters. The loop ends once digits reaches 0.
            for (digits = size-1;
                 result.length() >= size && digits > 0; digits -= 1)
            {
                Num2Str formatter = new Num2Str(digits);
                result.delete (0, result.length());
                result.append (formatter.format(d));
            }
            // No digit count gave a short enough number, so the field is filled with asterisks
            // rather than printing a misleading value.
            if (result.length() >= size)
            {
                result.delete (0, result.length());
                while (result.length() < size-1)
                    result.append ("*");
            }
            else
            {
                while (result.length() < size-1)
                    result.append (" ");
            }
        }
        catch (Exception ex) {
            /* Not a floating point number. */
            result.delete (size-1, result.length());
        } finally {
            // Runs on both the numeric and the text path, so the field always ends at exactly size
            // characters: size-1 of content plus one space.
            result.append (" ");
        }
    }

    /** Returns a list of lists of strings (lines w/out newlines) to be
        printed on each page, given page format _format. */

    protected ArrayList repaginate ()
    {
        int pageHeight;
        if (_format != null)
            pageHeight = (int) _format.getImageableHeight ();
        else
            pageHeight = Integer.MAX_VALUE;
        // Line height is taken as the font's point size, with no extra leading. The same spacing
        // is used when drawing in renderPage.
        int lineHeight = _font.getSize();

        ArrayList pages = new ArrayList ();
        ArrayList page = new ArrayList ();
        // Every page, including the first, starts with a header. currentHeight is seeded with the
        // header's height so body lines are measured after it.
        int currentHeight = addHeader (page, pages.size()+1);
        // A trailing newline yields no extra empty line, because String.split drops trailing empty
        // strings.
        String[] splitText = _text.split ("\\n");
        for (int i = 0; i < splitText.length; i += 1)
        {
            // A line that would overflow starts a new page. A page always takes at least one body
            // line, even when the header alone fills the height.
            if (currentHeight+lineHeight > pageHeight)
            {
                pages.add (page);
                page = new ArrayList();
                currentHeight = addHeader (page, pages.size()+1);
            }
            page.add (splitText[i]);
            currentHeight += lineHeight;
        }
        // The last page is added even when it is empty, so empty text still gives one page holding
        // only the header.
        pages.add (page);
        return pages;
    }

    /** Adds a header to PAGE for page NUM, and returns the height of
        the page that was used. */

    protected int addHeader (ArrayList page, int num)
    {
        String line = "Page "+String.valueOf(num);
        if (_title != null)
            line = _title + "   " + line;
        page.add (line);
        page.add ("");
        // The header adds two lines, the title line and a blank line, so it is worth two line
        // heights.
        return 2 * _font.getSize();
    }

    /** Render page INDEX of _pages onto G. */

    protected void renderPage (Graphics g, int index)
    {
        int x=0, y0=0;
        if (_format != null)
        {
            x = (int) _format.getImageableX();
            y0 = (int) _format.getImageableY();
        }
        // drawString places text on its baseline, so the first line is pushed down one line height
        // to keep it inside the imageable area.
        int y = y0 + _font.getSize();

        Iterator i = ((ArrayList) _pages.get (index)).iterator();
        while (i.hasNext())
        {
            String line = (String) i.next();
            g.drawString (line, x, y);
            y += _font.getSize();
        }
    }

    /** The text to print. */

    private String _text;
    /** The title of the document. */

    private String _title;
    /** The font used. */

    private Font _font;
    /** The format of the pages. */

    private PageFormat _format;
    /** The paginated text: _pages.get(i) gives a list of line objects for
        page i. */

    private ArrayList _pages;
}
