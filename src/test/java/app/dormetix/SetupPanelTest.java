/*
 * Tests the setup panel (FitPanel) inside a real main window. open writes three small JPEGs, only
 * one with a date, and an init file with a footer text. It then opens the window on the photos
 * folder with that init file, so params is the window's live ParameterFile. Helpers find named
 * editors recursively and send right clicks that open the panel's Set last / Set default popup.
 * Other helpers pick a popup item by its localized text and set editor values on the event thread.
 * Dialogs are waited for by polling all windows.
 */
package app.dormetix;

import static cz.ralronex.ppSee.WindowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cz.ralronex.ppSee.PPSee;

/** The setup panel (Setup > Setup Panel) of the main window, built as main() builds it. */
class SetupPanelTest {

    @TempDir
    File tmp;
    File photos;
    File init;
    PPSee p;
    ParameterFile params;

    @BeforeEach
    void open() throws Exception {
        photos = new File(tmp, "photos");
        assertTrue(photos.mkdirs());
        writeJpeg(new File(photos, "a.jpg"), 640, 480, new Date(100000000000L));
        writeJpeg(new File(photos, "b.jpg"), 400, 300, null);
        writeJpeg(new File(photos, "c.jpg"), 300, 400, null);
        init = new File(tmp, "setup.ini");
        Files.write(init.toPath(), "# Initial file for PPSee 1.11\nHtm.FooterText=from the file\n".getBytes(StandardCharsets.UTF_8));
        // The name is written out in full because this class's own open() and close() methods hide
        // the statically imported ones.
        p = cz.ralronex.ppSee.WindowFixture.open(photos.getPath(), "-init", init.getPath());
        params = p.settings.getParameters();
    }

    @AfterEach
    void close() {
        cz.ralronex.ppSee.WindowFixture.close(p);
    }

    /**
     * Clicks the Setup Panel menu item on the event thread, waits until idle, then expects the
     * FitPanel inside the window.
     */
    private FitPanel openPanel() {
        JMenuItem item = field(p, "setupPanelItem");
        onEdt(() -> { item.doClick(); return null; });
        idle();
        FitPanel panel = find(p, FitPanel.class);
        assertNotNull(panel);
        return panel;
    }

    /**
     * Depth-first search that returns the first component with this name; it gives null when none
     * matches and throws ClassCastException when the type is wrong.
     */
    private static <T> T editor(Container panel, String name, Class<T> type) {
        for (Component c : panel.getComponents()) {
            if (name.equals(c.getName())) return type.cast(c);
            if (c instanceof Container) {
                T t = editor((Container) c, name, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private void rightClick(Component c) {
        onEdt(() -> {
            // A button-3 MOUSE_CLICKED event with the popup-trigger flag is dispatched straight to
            // the component, without going through the event queue.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
    }

    /**
     * The popup item is matched by the text of its key in the window's locale, so the helper works
     * in any language; it fails with the key when nothing matches.
     */
    private void choose(FitPanel panel, String key) {
        assertTrue(panel.handler.getMenu().isVisible());
        String text = ImageUtils.getLocalizedString(key, p.getLocale());
        for (Component c : panel.handler.getMenu().getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                onEdt(() -> { ((JMenuItem) c).doClick(); return null; });
                idle();
                return;
            }
        }
        fail(key);
    }

    /**
     * JSpinner and JComboBox are tested before AbstractButton, which covers the checkbox; anything
     * else is taken to be a ParameterButton.
     */
    private void set(Object editor, Object value) {
        onEdt(() -> {
            if (editor instanceof JSpinner) ((JSpinner) editor).setValue(value);
            else if (editor instanceof JComboBox) ((JComboBox<?>) editor).setSelectedItem(value);
            else if (editor instanceof AbstractButton) ((AbstractButton) editor).setSelected((Boolean) value);
            else ((ParameterButton) editor).setValue((String) value);
            return null;
        });
    }

    @Test
    void thePanelEditsTheParametersAtOnceAndRestoresDefaults() {
        FitPanel panel = openPanel();
        assertTrue(panel.isShowing());
        assertFalse(((Component) field(p, "toolBar")).isVisible());

        JComponent size = editor(panel, "Htm.ThumbSize", JComponent.class);
        // The first spinner in the size editor is the width, as the assertion below shows by
        // keeping the height.
        JSpinner width = find(size, JSpinner.class);
        set(width, 100);
        assertEquals("100," + params.getDimension("Htm.ThumbSize").height, params.getString("Htm.ThumbSize"));

        ParameterButton colour = ParameterButton.forButton(editor(panel, "Htm.TitleColor", JButton.class));
        set(colour, "#123456");
        assertEquals("#123456", params.getString("Htm.TitleColor"));

        JComboBox<?> language = editor(panel, "Htm.Language", JComboBox.class);
        assertTrue(language.getRenderer() instanceof ComboBoxRenderer);
        set(language, "de");
        assertEquals("de", params.getString("Htm.Language"));

        set(editor(panel, "Htm.HeaderDate", JCheckBox.class), false);
        assertFalse(params.getBoolean("Htm.HeaderDate"));
        assertTrue(editor(panel, "Htm.FooterText", JTextField.class) != null);
        assertTrue(ParameterButton.forButton(editor(panel, "Htm.EDateFormat", JButton.class)) != null);

        // right click on the spinner's field (on the tab of the index pages) -> Set default
        onEdt(() -> { find(panel, javax.swing.JTabbedPane.class).setSelectedIndex(1); return null; });
        idle();
        // The Set default request goes to the spinner's inner text field, not to the spinner
        // itself.
        rightClick(((JSpinner.DefaultEditor) width.getEditor()).getTextField());
        choose(panel, "b.SetDefault");
        assertEquals(params.getDefaultString("Htm.ThumbSize"), params.getString("Htm.ThumbSize"));
        assertEquals(params.getDimension("Htm.ThumbSize").width, width.getValue());
    }

    @Test
    void setLastRestoresTheValueTheProgramStartedWith() {
        // The value is changed before the panel opens: the editor shows it, but Set last must go
        // back to the value read from the init file at start.
        onEdt(() -> { params.setString("Htm.FooterText", "changed before the panel"); return null; });
        FitPanel panel = openPanel();
        JTextField footer = editor(panel, "Htm.FooterText", JTextField.class);
        assertEquals("changed before the panel", footer.getText());
        rightClick(footer);
        choose(panel, "b.SetLast");
        assertEquals("from the file", params.getString("Htm.FooterText"));
        assertEquals("from the file", footer.getText());
    }

    /**
     * Polls all windows every 50 ms for up to 10 seconds for a showing dialog that contains the
     * given content, and fails with the content's class name.
     */
    private JDialog waitForDialog(Class<?> content) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, content) != null) return (JDialog) w;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("no dialog with " + content.getSimpleName());
    }

    private String editDateFormat(JButton button, String pattern) {
        // invokeLater keeps the test thread free while the click opens the dialog, so the thread
        // can go on to find the dialog.
        javax.swing.SwingUtilities.invokeLater(button::doClick);
        JDialog dialog = waitForDialog(DateFormatPanel.class);
        DateFormatPanel editor = find(dialog, DateFormatPanel.class);
        // The pattern is typed, the sample is recomputed and the sample text is read back, all on
        // the event thread.
        String sample = onEdt(() -> {
            find(editor, JTextField.class).setText(pattern);
            editor.updateSample();
            return ((JTextField) field(editor, "sampleField")).getText();
        });
        // The OK text is taken for the window's locale, so the right button is found in any
        // language.
        String ok = UIManager.getString("OptionPane.okButtonText", p.getLocale());
        for (JButton b : buttons(dialog)) {
            if (ok.equals(b.getText())) onEdt(() -> { b.doClick(); return null; });
        }
        idle();
        assertFalse(dialog.isShowing());
        return sample;
    }

    private static java.util.List<JButton> buttons(Container root) {
        java.util.List<JButton> list = new java.util.ArrayList<JButton>();
        for (Component c : root.getComponents()) {
            if (c instanceof JButton) list.add((JButton) c);
            if (c instanceof Container) list.addAll(buttons((Container) c));
        }
        return list;
    }

    @Test
    void aDateFormatIsSetThroughItsDialogAndAnInvalidOneGivesNoValue() {
        FitPanel panel = openPanel();
        JButton button = editor(panel, "Htm.HeaderDateFormat", JButton.class);
        String before = params.getString("Htm.HeaderDateFormat");

        // "qq" is not a valid SimpleDateFormat pattern, so the sample shows the undefined message
        // and the parameter keeps its old value.
        assertEquals(ImageUtils.getLocalizedString("m.undefined", p.getLocale()), editDateFormat(button, "yyyy qq"));
        assertEquals(before, params.getString("Htm.HeaderDateFormat"));

        // The quoted '/x' is a literal, so the sample is the year of DateFormatPanel.lastDate
        // followed by "/x".
        assertEquals(new java.text.SimpleDateFormat("yyyy", p.getLocale()).format(DateFormatPanel.lastDate) + "/x",
            editDateFormat(button, "yyyy'/x'"));
        assertEquals("yyyy'/x'", params.getString("Htm.HeaderDateFormat"));
        assertEquals("yyyy'/x'", button.getText());
    }

    /**
     * The button is disabled while the album is generated; the loop waits up to 30 seconds for it
     * to be enabled again, and the album goes into the folder named by Sys.HtmlDefaultSDir inside
     * photos.
     */
    private File generate(FitPanel panel) {
        JButton generate = (JButton) field(panel, "generateButton");
        onEdt(() -> { generate.doClick(); return null; });
        long end = System.currentTimeMillis() + 30000;
        while (!generate.isEnabled() && System.currentTimeMillis() < end) idle();
        idle();
        return new File(photos, params.getString("Sys.HtmlDefaultSDir"));
    }

    @Test
    void generateWritesTheAlbumOfTheCheckedImagesWithTheChosenValues() throws Exception {
        FitPanel panel = openPanel();
        set(find(editor(panel, "Htm.ThumbSize", JComponent.class), JSpinner.class), 100);
        set(ParameterButton.forButton(editor(panel, "Htm.TitleColor", JButton.class)), "#123456");
        // Only a.jpg and c.jpg are checked, so the album gets pages p001 and p002 but no p003.
        onEdt(() -> { p.folder.findItem(new File(photos, "a.jpg")).setChecked(true); p.folder.findItem(new File(photos, "c.jpg")).setChecked(true); return null; });

        File out = generate(panel);
        assertEquals(" IT IS DONE!", ((javax.swing.JLabel) field(p.getProgressPanel(), "messageLabel")).getText());
        // The thumbnail width is bounded by the width of 100 set above.
        assertTrue(ImageIO.read(new File(out, "html/p001_t.jpg")).getWidth() <= 100);
        assertTrue(new File(out, "html/p002.html").isFile());
        assertFalse(new File(out, "html/p003.html").exists());
        assertTrue(new String(Files.readAllBytes(new File(out, "general/style.css").toPath()), StandardCharsets.UTF_8).contains("#123456"));
    }

    @Test
    void theProgressPanelShowsTheProgressItIsTold() {
        ProgressPanel panel = new ProgressPanel();
        // A standalone panel shows the bar's value and makes the progress card visible.
        panel.onProgress(40, null);
        assertEquals(40, ((javax.swing.JProgressBar) field(panel, "progressBar")).getValue());
        assertTrue(((javax.swing.JPanel) field(panel, "progressCard")).isVisible());
    }

    @Test
    void aFailedGenerationShowsItsMessage() throws Exception {
        FitPanel panel = openPanel();
        // A plain file with the album folder's name is in the way of the output folder, so
        // generation fails.
        File blocker = new File(photos, params.getString("Sys.HtmlDefaultSDir"));
        Files.write(blocker.toPath(), new byte[] {1});
        generate(panel);
        JDialog error = waitForDialog(javax.swing.JOptionPane.class);
        onEdt(() -> { error.dispose(); return null; });
        String status = ((javax.swing.JLabel) field(p.getProgressPanel(), "messageLabel")).getText();
        // After the error dialog, the status must hold a non-blank message other than the success
        // text.
        assertNotEquals(" IT IS DONE!", status);
        assertTrue(status.trim().length() > 0);
    }

    @Test
    void closeAndEscReturnToTheSameFolderAndSelection() {
        javax.swing.JTable list = p.imageListTable;
        // Row 1 is selected, and both rounds must come back to the same row and the same value
        // object in it.
        onEdt(() -> { list.setRowSelectionInterval(1, 1); return null; });
        Object selected = list.getValueAt(1, 0);
        for (int round = 0; round < 2; round++) {
            FitPanel panel = openPanel();
            if (round == 0) press(panel, KeyEvent.VK_ESCAPE, 0);
            else onEdt(() -> { buttons(panel).get(buttons(panel).size() - 1).doClick(); return null; });
            idle();
            assertNull(find(p, FitPanel.class));
            assertTrue(list.isShowing());
            assertTrue(((Component) field(p, "toolBar")).isVisible());
            assertEquals(photos.getAbsoluteFile(), p.folder.getFolder().getAbsoluteFile());
            assertEquals(1, list.getSelectedRow());
            assertSame(selected, list.getValueAt(list.getSelectedRow(), 0));
        }
    }

    @Test
    void savingStaysBehindTheLicenceCheck() throws Exception {
        byte[] before = Files.readAllBytes(init.toPath());
        FitPanel panel = openPanel();
        set(find(editor(panel, "Htm.ThumbSize", JComponent.class), JSpinner.class), 90);
        onEdt(() -> { panel.close(); return null; });
        JMenu setup = field(p, "setupMenu");
        // Selecting and then deselecting the menu updates its items as opening it would.
        onEdt(() -> { setup.setSelected(true); setup.setSelected(false); return null; });
        // Without a licence the save item stays disabled and the init file keeps its bytes, yet
        // the in-memory value does start with the new width of 90.
        assertFalse(((JMenuItem) field(p, "saveParamsItem")).isEnabled());
        assertArrayEquals(before, Files.readAllBytes(init.toPath()));
        assertTrue(params.getString("Htm.ThumbSize").startsWith("90,"));
    }
}
