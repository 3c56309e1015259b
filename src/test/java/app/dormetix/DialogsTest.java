/*
 * Tests the dialogs and global actions of one shared window: look and feel, help, about, licence,
 * the licence check, the file dialog, the splash and Ctrl+Q. The window is opened once in
 * @BeforeAll on a static temporary folder. Its -init file is never created, and the last test
 * checks it stays that way. Tests that change the look and feel or the language set them back
 * before they end. Menu items are reached by field name: click runs doClick on the EDT and waits
 * for idle, while later only queues it, so a modal dialog it opens cannot hold the test thread,
 * which then finds that dialog with waitFor. Ctrl+Q is tested in a separate JVM through Exiter
 * because it ends the process.
 */
package app.dormetix;

import static cz.ralronex.ppSee.WindowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cz.ralronex.ppSee.PPSee;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Look and feel, help, about, licence, the licence check, the file dialog, splash and exit. */
class DialogsTest {

    /**
     * Static, so one directory serves every test and the shared window.
     */
    @TempDir
    static File tmp;
    /**
     * Given to the window as its -init file; saving settings must never create it.
     */
    static File settings;
    static PPSee p;

    @BeforeAll
    static void start() throws Exception {
        settings = new File(tmp, "settings.init");
        // A parameter file in the browsed folder, which the licence-check test selects in the
        // list.
        Files.writeString(new File(tmp, "params.init").toPath(), "# Initial file for PPSee 1.11\nHtm.Language=de\n");
        p = open(tmp.getPath(), "-init", settings.getPath());
    }

    @AfterAll
    static void stop() {
        close(p);
    }

    /**
     * Returns at once, unlike click, whose onEdt call would wait while a modal dialog opened by
     * the click stays open.
     */
    private static void later(String item) {
        AbstractButton b = field(p, item);
        SwingUtilities.invokeLater(b::doClick);
    }

    private static void click(String item) {
        AbstractButton b = field(p, item);
        onEdt(() -> { b.doClick(); return null; });
        idle();
    }

    /** Waits for a showing dialog of the type and returns it. */
    private static <T extends Window> T waitFor(Class<T> type) throws Exception {
        // Polls up to 200 × 50 ms = 10 s and returns the first showing window of the type.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Polls for up to 10 s, then asserts once more so a condition that never held fails the test.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !holds(condition); i++) Thread.sleep(50);
        assertTrue(holds(condition));
    }

    /** Reading a pane while its page still loads in the background may throw; that counts as not yet. */
    private static boolean holds(java.util.function.BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Test
    void changeLookAndFeelGoesToTheNextOneAndUpdatesFrameAndPopups() throws Exception {
        // The look and feel is restored in finally, because every later test shares the window.
        LookAndFeel original = UIManager.getLookAndFeel();
        try {
            String before = original.getClass().getName();
            click("changeLookItem");
            String first = UIManager.getLookAndFeel().getClass().getName();
            assertNotEquals(before, first);
            JPopupMenu popup = field(p, "browseContextMenu");
            // The popup menu is not inside the frame's component tree, so this fails unless popups
            // are updated as well.
            assertEquals(UIManager.getUI(popup).getClass(), popup.getUI().getClass());
            assertEquals(UIManager.getUI(p.imageListTable).getClass(), p.imageListTable.getUI().getClass());
            click("changeLookItem");
            assertNotEquals(first, UIManager.getLookAndFeel().getClass().getName());
            assertEquals(UIManager.getUI(popup).getClass(), popup.getUI().getClass());
        } finally {
            UIManager.setLookAndFeel(original);
            // Restores the window's UI delegates after the look and feel is set back.
            onEdt(() -> { SwingUtilities.updateComponentTreeUI(p); return null; });
        }
    }

    @Test
    void helpShowsThePageOfTheLanguageWithWorkingLinks() throws Exception {
        press(p.imageListTable, KeyEvent.VK_F1, 0);
        HelpDialog help = HelpDialog.forFrame(p);
        assertTrue(help.isShowing());
        JEditorPane pane = help.pane;
        assertTrue(pane.getPage().getPath().endsWith("/help.htm"));
        waitUntil(() -> pane.getText().contains("Keyboard"));
        // An anchor link relative to the current page; firing ACTIVATED acts like a click, after
        // which the page's ref is keys.
        URL link = new URL(pane.getPage(), "#keys");
        onEdt(() -> { pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link)); return null; });
        assertEquals("keys", pane.getPage().getRef());

        // the open help follows the language; closed, the toolbar "?" opens it again
        click("menuLangDe");
        assertEquals("Hilfe", help.getTitle());
        // the pane loads the new page in the background
        waitUntil(() -> pane.getPage().getPath().endsWith("/help_de.htm"));
        waitUntil(() -> pane.getText().contains("Tastatur"));
        onEdt(() -> { help.setVisible(false); return null; });
        click("btnHelp");
        assertTrue(help.isShowing());
        // a language without a page of its own gets the English one
        p.context.getLocalization().setLocale(java.util.Locale.FRENCH);
        // French has no page of its own, so pageUrl falls back to help.htm.
        assertTrue(help.pageUrl().getPath().endsWith("/help.htm"));
        // Switches back to English for the later tests.
        click("menuLangUs");
        onEdt(() -> { help.setVisible(false); return null; });
    }

    @Test
    void aboutShowsVersionBuildDateAndCoreTexts() throws Exception {
        later("aboutItem");
        JDialog dialog = waitFor(JDialog.class);
        // The message is HTML text, which is why the build-date check includes table markup.
        String message = (String) find(dialog, JOptionPane.class).getMessage();
        onEdt(() -> { dialog.dispose(); return null; });
        assertTrue(message.contains("PPSee version 1.11"), message);
        assertFalse(p.getBuildDate().isEmpty());
        assertTrue(message.contains("Finished </b></td><td><b>: " + p.getBuildDate()), message);
        assertTrue(message.contains("Copyright"), message);
    }

    @Test
    void licenceShowsTheTextAndThatTheCopyIsUnregistered() throws Exception {
        later("licenceItem");
        LicenceDialog dialog = waitFor(LicenceDialog.class);
        String text = dialog.text.getText();
        String state = dialog.state.getText();
        onEdt(() -> { dialog.dispose(); return null; });
        assertTrue(text.startsWith("This program is freeware."), text);
        assertTrue(state.contains("This copy of PPSee 1.11 is not registered."), state);
    }

    @Test
    void theLicenceCheckKeepsParameterFilesOffAndSavesNothing() throws Exception {
        // Selects the Setup menu the way opening it would, then checks that all three
        // parameter-file items are disabled.
        onEdt(() -> { ((JMenu) field(p, "setupMenu")).setSelected(true); return null; });
        for (String item : new String[]{"saveParamsItem", "saveParamsAsItem", "loadParamsItem"}) {
            assertFalse(((AbstractButton) field(p, item)).isEnabled(), item);
        }
        onEdt(() -> { ((JMenu) field(p, "setupMenu")).setSelected(false); return null; });
        // a parameter file in the browse popup: Load Parameters stays hidden
        int row = p.imageListTable.getModel() instanceof FileTableModel
                ? ((FileTableModel) p.imageListTable.getModel()).indexOfFile(new File(tmp, "params.init")) : -1;
        // If the model is not a FileTableModel the row is -1 and this assertion fails.
        assertTrue(row >= 0);
        JPopupMenu popup = field(p, "browseContextMenu");
        onEdt(() -> {
            p.imageListTable.setRowSelectionInterval(row, row);
            popup.show(p.imageListTable, 5, 5);
            return null;
        });
        assertFalse(((AbstractButton) field(p, "loadParamsPopupItem")).isVisible());
        onEdt(() -> { popup.setVisible(false); return null; });
        // Even an explicit save of the settings must leave the -init file unwritten.
        onEdt(() -> { p.saveSettings(true); return null; });
        assertFalse(settings.exists());
    }

    @Test
    void fileDialogTitlePerModeInitFilterAndChoice() throws Exception {
        assertEquals("Load Parameters", FileDialog.titleFor(true, p.context));
        assertEquals("Save Parameters As", FileDialog.titleFor(false, p.context));
        File start = new File(tmp, "params.init");
        // The filters are "init" and "*": the first accepts only .init files, the second any file.
        FileDialog dialog = onEdt(() -> new FileDialog(start.getPath(), new String[]{"init", "*"}, null, "Load Parameters", false, p.context));
        JFileChooser chooser = dialog.chooser;
        assertTrue(chooser.getChoosableFileFilters()[0].accept(start));
        assertFalse(chooser.getChoosableFileFilters()[0].accept(new File(tmp, "notes.txt")));
        assertTrue(chooser.getChoosableFileFilters()[1].accept(new File(tmp, "notes.txt")));
        assertEquals(start, chooser.getSelectedFile());

        for (boolean approve : new boolean[]{true, false}) {
            // The result starts as a File named "none", so waitUntil can tell a choose call still
            // running from one that returned null on cancel.
            AtomicReference<File> result = new AtomicReference<>(new File("none"));
            // choose shows a modal dialog, so it is queued on the EDT, and the test thread
            // approves or cancels through the chooser.
            SwingUtilities.invokeLater(() -> result.set(dialog.choose(p)));
            JDialog shown = waitFor(JDialog.class);
            assertEquals("Load Parameters", shown.getTitle());
            onEdt(() -> { if (approve) chooser.approveSelection(); else chooser.cancelSelection(); return null; });
            waitUntil(() -> !"none".equals(result.get() == null ? null : result.get().getName()));
            assertEquals(approve ? start : null, result.get());
        }
    }

    @Test
    void theStartShowsTheSplashThenTheUnregisteredNotice() throws Exception {
        SplashScreen splash = onEdt(() -> SplashScreen.create(null));
        assertTrue(splash.isShowing());
        // The splash is handed to a second window, which must dispose it and then show the
        // unregistered notice.
        PPSee second = onEdt(() -> { PPSee w = new PPSee(new String[]{tmp.getPath(), "-init", settings.getPath()}, splash, false); w.show(); return w; });
        try {
            JOptionPane notice = null;
            for (int i = 0; i < 200 && notice == null; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && w.getOwner() == second) notice = find(w, JOptionPane.class);
                }
                Thread.sleep(50);
            }
            assertNotNull(notice);
            assertTrue(String.valueOf(notice.getMessage()).contains("is not registered"));
            // The notice offers exactly one option.
            assertEquals(1, notice.getOptions().length);
            assertFalse(splash.isDisplayable());
            closeNotice(second, 1000L);
        } finally {
            close(second);
        }
    }

    @Test
    void ctrlQEndsTheProgramWithStatusZeroAndWritesNoSettings() throws Exception {
        // The child JVM gets this folder as user.home, so any file it writes there shows up.
        File home = new File(tmp, "home");
        assertTrue(home.mkdir());
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                Exiter.class.getName(), tmp.getPath()).inheritIO().start();
        // An exit value of 0 within 60 s means Ctrl+Q ended the program, since Exiter itself would
        // exit with 3 only after 20 s.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        // Apart from the JVM's own .java directory, the home folder must stay empty.
        assertArrayEquals(new String[0], home.list((dir, name) -> !name.equals(".java")));
        assertFalse(ImageUtils.locateConfigFile(p, null).exists());
    }

    /** Opens the window in its own process and presses Ctrl+Q; 3 if the program did not end. */
    public static class Exiter {
        /**
         * The 20 s sleep gives Ctrl+Q time to end the process; reaching System.exit(3) means it
         * did not.
         */
        public static void main(String[] args) throws Exception {
            PPSee window = open(args[0]);
            press(window.imageListTable, KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK);
            Thread.sleep(20000);
            System.exit(3);
        }
    }
}
