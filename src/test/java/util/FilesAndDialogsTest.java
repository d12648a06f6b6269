/*
 * Tests the text file helper, the error dialog and the strings resource. StringFiler saves on a
 * background thread, loads from a path, and with a null file shows a chooser whose cancel makes
 * load return null. ErrorDialog takes a resource key whose value splits on ';' into a title and a
 * message pattern. It shows that title and pattern with the exception's message and stack trace.
 * The last test checks that each key the dialogs use has both parts.
 */
package util;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Text files, error dialogs and the strings resource. */
public class FilesAndDialogsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesThenLoadsANamedFile() throws Exception {
        File file = new File(folder.getRoot(), "notes.txt");
        StringFiler filer = new StringFiler("first", file.getPath());
        filer.save("k1 = 2.5\n");
        // save writes on a thread of its own
        for (int i = 0; i < 100 && file.length() < 9; i++) Thread.sleep(20);
        // The wait above ends once the file holds all nine characters of "k1 = 2.5\n", or after
        // 100 polls of 20 ms, so a slow save fails here instead of hanging.
        assertEquals("k1 = 2.5\n", new String(Files.readAllBytes(file.toPath())));

        // The reader passes null in place of "first", and the checks below show that load and
        // getShortName still work from the path alone.
        StringFiler reader = new StringFiler(null, file.getPath());
        assertEquals("k1 = 2.5\n", reader.load());
        assertEquals("notes.txt", reader.getShortName());
        // Clearing the text first means the next check can only pass if loadFromThread, once
        // joined, has filled getText itself.
        reader.setText(null);
        reader.loadFromThread().join();
        assertEquals("k1 = 2.5\n", reader.getText());
        assertEquals("k1 = 2.5\n", StringFiler.load(file));
    }

    @Test
    public void loadAsksForAFileOverAnActiveDialog() throws Exception {
        // A visible, active owner lets the test find the chooser that load(null) opens as the one
        // other showing JDialog.
        final JDialog owner = new JDialog((java.awt.Frame) null, "owner");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { owner.setSize(200, 100); owner.setVisible(true); } });
        try {
            for (int i = 0; i < 100 && !owner.isActive(); i++) Thread.sleep(50);
            assertTrue(owner.isActive());
            final Object[] loaded = {"not returned"};
            // load blocks until the chooser closes, so it runs on its own thread. The array hands
            // its result back, and the sentinel shows whether it returned at all.
            Thread loader = new Thread() { public void run() { loaded[0] = StringFiler.load(null); } };
            loader.start();
            final javax.swing.JFileChooser[] chooser = {null};
            for (int i = 0; i < 100 && chooser[0] == null && loader.isAlive(); i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows())
                    if (w != owner && w.isShowing() && w instanceof JDialog)
                        chooser[0] = (javax.swing.JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
            }
            assertNotNull(chooser[0]);
            // the dialog is shown off the event thread, and a cancel before its modal wait starts is lost
            for (int i = 0; i < 50 && loader.isAlive(); i++) {
                // The cancel is repeated every 100 ms, for up to 50 tries, until the loader thread
                // ends.
                SwingUtilities.invokeAndWait(new Runnable() { public void run() { chooser[0].cancelSelection(); } });
                loader.join(100);
            }
            // The cancelled chooser made load return null in place of the sentinel.
            assertNull(loaded[0]);
        } finally {
            owner.dispose();
        }
    }

    @Test
    public void errorDialogShowsTheResourceTitleMessageAndStack() throws Exception {
        Exception ex = new java.io.IOException("disk full");
        // The call does not wait for the dialog. Each pass of the loop below first flushes the
        // event queue with an empty invokeAndWait, then looks for the showing dialog.
        ErrorDialog.errorDialogSpecific("SaveError", new Object[] {"/data/run.txt"}, ex);
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
            if (dialog == null) Thread.sleep(50);
        }
        assertNotNull(dialog);
        try {
            // Part 0 of the resource is the title and part 1 is the message, whose {0} takes the
            // first argument.
            String[] resource = Resources.getString("SaveError").split(";");
            assertEquals(resource[0], dialog.getTitle());
            // The option pane's message is an array: the formatted text, a label with the
            // exception's message, and a scroll pane holding the stack trace.
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            Object[] parts = (Object[]) pane.getMessage();
            assertEquals(resource[1].replace("{0}", "/data/run.txt"), parts[0]);
            assertTrue(((javax.swing.JLabel) parts[1]).getText().contains("disk full"));
            JTextArea stack = (JTextArea) ((javax.swing.JScrollPane) parts[2]).getViewport().getView();
            // The exception was created in this method, so its stack trace names it.
            assertTrue(stack.getText().contains("errorDialogShowsTheResourceTitleMessageAndStack"));
        } finally {
            dialog.dispose();
        }
    }

    @Test
    public void eachKeyTheCodeAsksForIsInTheStringsBundle() {
        for (String key : new String[] {"PrintError", "SaveError", "LoadError"}) {
            String[] parts = Resources.getString(key).split(";");
            // Each key must split into exactly two parts, and neither part may be empty.
            assertEquals(key, 2, parts.length);
            assertFalse(key, parts[0].isEmpty() || parts[1].isEmpty());
        }
        assertTrue(Resources.getString("LoadError").contains("{0}"));
        assertNotNull(Resources.prefs);
    }
}
