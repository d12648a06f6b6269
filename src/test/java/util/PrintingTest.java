/*
 * Tests StringPrinter and ComponentPrinter by printing pages into white images. The images are
 * sized like the default PageFormat, with a 72 point margin. The tests look for ink in the header
 * rows and bottom rows of each page. They also check the static untabify, which pads tab-separated
 * fields to fixed columns, or squeezes numbers into them.
 */
package util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

import org.junit.Test;

/** Printing text and printing a component. */
public class PrintingTest {

    /**
     * 612 by 792 points is the default PageFormat's paper, so page coordinates map one to one onto
     * pixels.
     */
    private static BufferedImage page() {
        BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 612, 792);
        return image;
    }

    /**
     * Alpha is masked off, so any pixel that is not pure white in the rectangle [x0,x1) by [y0,y1)
     * counts as ink.
     */
    private static boolean inked(BufferedImage image, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) return true;
        return false;
    }

    @Test
    public void stringPrinterPaginatesWithAHeaderPerPage() throws Exception {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 100; i++) text.append("line ").append(i).append('\n');
        StringPrinter printer = new StringPrinter(text.toString());
        printer.setTitle("Results");
        PageFormat format = new PageFormat();
        // a 648 point high page holds the two header lines and 52 lines of 12 points
        BufferedImage first = page(), second = page();
        assertEquals(Printable.PAGE_EXISTS, printer.print(first.getGraphics(), format, 0));
        assertEquals(Printable.PAGE_EXISTS, printer.print(second.getGraphics(), format, 1));
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(page().getGraphics(), format, 2));
        assertEquals(2, printer.getNumberOfPages());
        assertSame(printer, printer.getPrintable(1));
        int bottom = (int) (format.getImageableY() + format.getImageableHeight());
        assertTrue(inked(first, 72, 72, 300, 84));
        assertTrue(inked(first, 72, bottom - 12, 300, bottom));
        assertTrue(inked(second, 72, 72, 300, 84));
        assertFalse(inked(second, 72, bottom - 12, 300, bottom));
    }

    @Test
    public void untabifyPadsToTabStopsOrFitsNumbers() {
        // Each field is padded with spaces to the next multiple of 8, including the last field of
        // a line, and every line ends with a newline.
        assertEquals("a       bb      \nccc     \n", StringPrinter.untabify("a\tbb\nccc", 8, false).toString());
        // With the flag set, each field takes exactly 5 columns: at most 4 characters and a space.
        // So 1.23456 is shortened to 1.23, text is cut to abcd, and 0 is padded.
        assertEquals("1.23 abcd 0    \n", StringPrinter.untabify("1.23456\tabcdefgh\t0", 5, true).toString());
        // A number that cannot be put into 4 characters is printed as stars instead.
        assertEquals("**** \n", StringPrinter.untabify("-1.5E-300", 5, true).toString());
    }

    @Test
    public void componentPrinterPrintsTheComponentOnOnePage() throws Exception {
        JPanel panel = new JPanel();
        panel.setBackground(Color.red);
        // The panel is printed unscaled at the imageable origin (72, 72). A point 10 in is red, a
        // point 60 across is past its 50 point width, and (60, 60) lies in the margin.
        panel.setSize(50, 40);
        ComponentPrinter printer = new ComponentPrinter(panel);
        PageFormat format = new PageFormat();
        BufferedImage image = page();
        assertEquals(Printable.PAGE_EXISTS, printer.print(image.getGraphics(), format, 0));
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(image.getGraphics(), format, 1));
        assertEquals(Color.red.getRGB(), image.getRGB(72 + 10, 72 + 10));
        assertEquals(Color.white.getRGB(), image.getRGB(72 + 60, 72 + 10));
        assertEquals(Color.white.getRGB(), image.getRGB(60, 60));
        assertEquals(1, printer.getNumberOfPages());
    }
}
