/*
 * Exercises the browsing features of the main window end to end. Each test opens PPSee on a
 * temporary album of three pictures, a text file and a subfolder with one more picture. It then
 * works the window by key presses, button clicks and direct calls on the event thread, reaching
 * internal components by field name. View modes seen here are 1 for the list, 2 for thumbnails and
 * 3 for a single image, and closeWindow closes the window after each test.
 */
package cz.ralronex.ppSee;

import static cz.ralronex.ppSee.WindowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import app.dormetix.ExifPanel;
import app.dormetix.ImageItem;
import app.dormetix.ImagePreview;
import app.dormetix.ImageTable;
import app.dormetix.ImageView;
import app.dormetix.PathBar;
import app.dormetix.PathComboBox;
import app.dormetix.Paths;
import app.dormetix.ThumbnailTableModel;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The browsing jobs of the main window, each through PPSee as main() builds it. */
class BrowseTest {

    @TempDir
    File tmp;
    File album;
    File sub;
    PPSee p;

    @BeforeEach
    void folder() throws Exception {
        album = new File(tmp, "album");
        sub = new File(album, "sub");
        assertTrue(sub.mkdirs());
        // Only a.jpg is written with a date; it is also the one picture the Exif check expects an
        // Interoperability row for.
        writeJpeg(new File(album, "a.jpg"), 320, 240, new Date(100000000000L));
        writeJpeg(new File(album, "b.jpg"), 200, 100, null);
        writeJpeg(new File(album, "c.jpg"), 50, 80, null);
        writeJpeg(new File(sub, "d.jpg"), 40, 40, null);
        Files.writeString(new File(album, "notes.txt").toPath(), "text");
    }

    @AfterEach
    void closeWindow() {
        close(p);
    }

    private ImageTable list() { return p.imageListTable; }
    private ImageTable thumbs() { return field(p, "thumbTable"); }
    private ImageView view() { return field(p, "imageView"); }
    /**
     * The status text is read from the progress panel's message label.
     */
    private String status() { return ((JLabel) field(p.getProgressPanel(), "messageLabel")).getText(); }
    private int row(String name) {
        // Finds the row by the item in model column 0, returning -1 when no row holds that name.
        for (int r = 0; r < list().getRowCount(); r++) if (((ImageItem) list().getModel().getValueAt(r, 0)).getName().equals(name)) return r;
        return -1;
    }
    private String cell(String name, int column) {
        int r = row(name);
        // Asks the table's own renderer for its label, so the text is what the user sees rather
        // than the raw model value.
        return onEdt(() -> ((JLabel) list().prepareRenderer(list().getCellRenderer(r, column), r, column)).getText());
    }
    private void selectRow(String name) {
        int r = row(name);
        onEdt(() -> { list().setRowSelectionInterval(r, r); return null; });
    }

    @Test
    void startShowsFolderWithPathComboListAndStatus() {
        p = open(album);
        assertEquals(album, p.folder.getFolder());
        // Five rows, for the subfolder, three pictures and notes.txt, with the first row selected;
        // the status counts files and folders apart.
        assertEquals(5, list().getRowCount());
        assertEquals(10, list().getColumnCount());
        assertEquals(album, ((PathBar) field(p, "pathBar")).getPath());
        assertEquals(album.getPath(), ((PathComboBox) field(p, "folderCombo")).getText());
        assertEquals(0, list().getSelectedRow());
        assertTrue(status().contains("Files: 4"), status());
        assertTrue(status().contains("Folders: 1"), status());
        // A folder's name shows in brackets, column 4 shows the type and column 1 the full path.
        assertEquals("[sub]", cell("sub", 0));
        assertEquals("jpg", cell("b.jpg", 4));
        assertEquals(new File(album, "b.jpg").getPath(), cell("b.jpg", 1));
    }

    @Test
    void imageArgumentOpensImageViewAndMissingFolderItsParent() {
        p = open(new File(album, "b.jpg"));
        // Opening a picture goes straight to the single-image view showing it.
        assertEquals(3, p.getViewMode());
        assertEquals("b.jpg", view().getImage().getName());
        close(p);
        // A missing path opens its parent folder, and no argument opens the default path.
        p = open(new File(album, "missing"));
        assertEquals(album, p.folder.getFolder());
        close(p);
        p = open();
        assertEquals(new File(Paths.DEFAULT_PATH), p.folder.getFolder());
    }

    @Test
    void foldersOpenByEnterUpPathBarAndTypedPath() {
        p = open(album);
        selectRow("sub");
        // Enter on a folder opens it with its first picture current; Backspace goes up and makes
        // the folder just left current.
        press(list(), KeyEvent.VK_ENTER, 0);
        assertEquals(sub, p.folder.getFolder());
        assertEquals("d.jpg", p.getCurrentImage().getName());
        press(list(), KeyEvent.VK_BACK_SPACE, 0);
        assertEquals(album, p.folder.getFolder());
        assertEquals(sub, p.getCurrentImage().getFile());
        PathBar bar = field(p, "pathBar");
        // The path bar opens an entry by its index among its entries, here the temporary root.
        onEdt(() -> { bar.open(Arrays.asList(bar.getEntries()).indexOf(tmp)); return null; });
        assertEquals(tmp, p.folder.getFolder());
        assertEquals(tmp, bar.getPath());
        onEdt(() -> {
            ((PathComboBox) field(p, "folderCombo")).setText("file:" + sub.getPath());
            ((JButton) field(p, "btnOk")).doClick();
            return null;
        });
        assertEquals(sub, p.folder.getFolder());
        onEdt(() -> { ((PathComboBox) field(p, "folderCombo")).setSelectedItem(tmp); return null; });
        assertEquals(tmp, p.folder.getFolder());
        // The home button opens the home path.
        onEdt(() -> { ((JButton) field(p, "btnHome")).doClick(); return null; });
        assertEquals(new File(Paths.HOME_PATH), p.folder.getFolder());
    }

    @Test
    void headerPopupHidesAndShowsColumns() {
        p = open(album);
        JTableHeader header = list().getTableHeader();
        // x falls two pixels inside column 3's header, so the right click lands on that column.
        int x = header.getHeaderRect(3).x + 2;
        onEdt(() -> {
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0L, InputEvent.BUTTON3_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON3));
            return null;
        });
        JPopupMenu popup = field(p, "columnPopup");
        // The first popup item hides the clicked column and leaves it at width 0.
        onEdt(() -> { ((JMenuItem) popup.getComponent(0)).doClick(); return null; });
        assertFalse(list().isColumnVisible(3));
        assertEquals(0, list().getColumnModel().getColumn(3).getWidth());
        onEdt(() -> {
            // Reopening the popup and clicking each unselected check item brings the hidden column
            // back with a width.
            p.showColumnPopup(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0L, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3), 0);
            for (java.awt.Component c : popup.getComponents()) {
                if (c instanceof JCheckBoxMenuItem && !((JCheckBoxMenuItem) c).isSelected()) ((JCheckBoxMenuItem) c).doClick();
            }
            return null;
        });
        assertTrue(list().isColumnVisible(3));
        assertTrue(list().getColumnModel().getColumn(3).getWidth() > 0);
    }

    @Test
    void savedColumnOrderIsAppliedAtStart() throws Exception {
        File ini = new File(tmp, "settings.ini");
        // The setting puts model columns 1 and 0 first and -3 third; column 2 ends up hidden while
        // column 3 stays visible.
        Files.writeString(ini.toPath(), "# Initial file for PPSee 1.11\nGui.ColumnOrder=1,0,-3\n");
        p = open(album.getPath(), "-init", ini.getPath());
        assertEquals(1, list().convertColumnIndexToModel(0));
        assertEquals(0, list().convertColumnIndexToModel(1));
        assertFalse(list().isColumnVisible(2));
        assertTrue(list().isColumnVisible(3));
        // The columns the setting leaves out follow in model order, 3 to 9.
        assertArrayEquals(new int[] {1, 0, -3, 3, 4, 5, 6, 7, 8, 9}, list().getColumnOrder());
    }

    @Test
    void thumbnailsLoadInBackgroundAndF11ReturnsToList() {
        p = open(album);
        // F12 switches to thumbnails, whose column count follows the card panel width as in the
        // layout rule.
        press(list(), KeyEvent.VK_F12, 0);
        assertEquals(2, p.getViewMode());
        waitForBackground(p);
        ThumbnailTableModel model = (ThumbnailTableModel) thumbs().getModel();
        int width = ((JPanel) field(p, "browseCardPanel")).getWidth();
        int expected = Math.max(1, width / (p.context.getConfig().getDimension("Gui.ThumbnailerSize").width + 10));
        assertEquals(expected, model.getColumnCount());
        assertEquals(expected, thumbs().getColumnCount());
        ImageItem a = p.folder.findItem(new File(album, "a.jpg"));
        // Thumbnails exist for pictures only, none for the folder.
        assertNotNull(p.folder.getHandler().getThumbnail(a));
        assertNull(p.folder.getHandler().getThumbnail(p.folder.findItem(sub)));
        onEdt(() -> { p.openFolder(sub, null); return null; });
        assertEquals("d.jpg", p.getCurrentImage().getName());
        // Opening a folder selects its first picture in column 0 of the thumbnail grid.
        assertEquals(0, thumbs().getSelectedColumn());
        // F11 returns to the list view.
        press(thumbs(), KeyEvent.VK_F11, 0);
        assertEquals(1, p.getViewMode());
    }

    @Test
    void changingFolderCancelsTheOldLoad() {
        p = open(album);
        waitForBackground(p);
        app.dormetix.LoadHandler[] old = new app.dormetix.LoadHandler[1];
        onEdt(() -> {
            // Both opens run in one EDT task, so the second starts before the first load can
            // finish.
            p.openFolder(album, null);
            old[0] = p.folder.getHandler();
            p.openFolder(sub, null);
            return null;
        });
        // The replaced handler must be disposed, and the new one ends up with thumbnails of the
        // new folder only.
        assertTrue(old[0].isDisposed());
        waitForBackground(p);
        assertNull(p.folder.getHandler().getThumbnail(p.folder.findItem(new File(album, "a.jpg"))));
        assertNotNull(p.folder.getHandler().getThumbnail(p.folder.findItem(new File(sub, "d.jpg"))));
    }

    @Test
    void imageViewZoomsAndPagesThroughTheFolder() throws Exception {
        p = open(album);
        selectRow("b.jpg");
        press(list(), KeyEvent.VK_ENTER, 0);
        assertEquals(3, p.getViewMode());
        assertEquals("b.jpg", view().getImage().getName());
        JToggleButton label = field(p, "zoom100Toggle");
        // Divide resets to 100%; each Add multiplies the scale by 1.2 and each Subtract divides by
        // it, so 1.0 goes to 1.2, back to 1.0, then to 1/1.2, about 0.833.
        press(view(), KeyEvent.VK_DIVIDE, 0);
        assertEquals(1.0, view().getScale(), 1e-9);
        assertEquals("100%", label.getText());
        press(view(), KeyEvent.VK_ADD, 0);
        assertEquals(1.2, view().getScale(), 1e-9);
        assertEquals("120%", label.getText());
        press(view(), KeyEvent.VK_SUBTRACT, 0);
        press(view(), KeyEvent.VK_SUBTRACT, 0);
        assertEquals(1 / 1.2, view().getScale(), 1e-9);
        // Page Down and Page Up step through the folder's pictures and move the current item with
        // them: b to c, then back twice to a.
        press(view(), KeyEvent.VK_PAGE_DOWN, 0);
        assertEquals("c.jpg", view().getImage().getName());
        assertEquals("c.jpg", p.getCurrentImage().getName());
        press(view(), KeyEvent.VK_PAGE_UP, 0);
        press(view(), KeyEvent.VK_PAGE_UP, 0);
        assertEquals("a.jpg", view().getImage().getName());
        // Copy Path puts the shown picture's path on the system clipboard.
        onEdt(() -> { ((JMenuItem) field(p, "copyPathItem")).doClick(); return null; });
        assertEquals(new File(album, "a.jpg").getPath(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // Enter leaves the image view and selects the shown picture's row in the list.
        press(view(), KeyEvent.VK_ENTER, 0);
        assertEquals(1, p.getViewMode());
        assertEquals(row("a.jpg"), list().getSelectedRow());
    }

    @Test
    void previewAndExifTabsFollowTheCurrentItem() {
        p = open(album);
        JTabbedPane tabs = field(p, "tabbedPane");
        ImagePreview preview = field(p, "imagePreview");
        ExifPanel exif = field(p, "exifPanel");
        javax.swing.JTable table = find(exif, javax.swing.JTable.class);
        selectRow("a.jpg");
        // The preview of a.jpg keeps its full 320-pixel width.
        assertEquals(320, onEdt(() -> preview.getPreview().getWidth()));
        // Tab 1 holds the Exif panel, whose table is scanned for an Interoperability Index row.
        onEdt(() -> { tabs.setSelectedIndex(1); return null; });
        boolean interop = false;
        for (int r = 0; r < table.getRowCount(); r++) {
            interop |= "Interoperability".equals(table.getValueAt(r, 0)) && "Interoperability Index".equals(table.getValueAt(r, 1));
        }
        assertTrue(interop);
        selectRow("b.jpg");
        // b.jpg and the subfolder give an empty Exif table, and the folder has no preview.
        assertEquals(0, table.getRowCount());
        selectRow("sub");
        assertEquals(0, table.getRowCount());
        assertNull(onEdt(() -> preview.getPreview()));
    }

    @Test
    void insertChecksAndMovesDownClearAllAndCopyPathPreferChecked() throws Exception {
        p = open(album);
        selectRow("a.jpg");
        // Insert checks the selected item and moves the selection one row down.
        press(list(), KeyEvent.VK_INSERT, 0);
        assertEquals(row("b.jpg"), list().getSelectedRow());
        press(list(), KeyEvent.VK_INSERT, 0);
        assertEquals(2, p.folder.getCheckedCount());
        // The checked size is the sum of the two files' lengths, and the status reports the count.
        assertEquals(new File(album, "a.jpg").length() + new File(album, "b.jpg").length(), p.folder.getCheckedSize());
        assertTrue(status().contains("Checked: 2"), status());
        selectRow("notes.txt");
        // With items checked, Copy Path copies their paths one per line instead of the selected
        // notes.txt.
        onEdt(() -> { ((JMenuItem) field(p, "copyPathItem")).doClick(); return null; });
        assertEquals(new File(album, "a.jpg").getPath() + "\n" + new File(album, "b.jpg").getPath(),
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // Subtract unchecks every item.
        press(list(), KeyEvent.VK_SUBTRACT, 0);
        assertEquals(0, p.folder.getCheckedCount());
        // With nothing checked or selected, the folder's own path is copied.
        onEdt(() -> { list().clearSelection(); ((JMenuItem) field(p, "copyPathItem")).doClick(); return null; });
        assertEquals(album.getPath(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    void f9TogglesMaximalArea() {
        p = open(album);
        assertTrue(p.getProgressPanel().isVisible());
        assertTrue(((javax.swing.JToolBar) field(p, "toolBar")).isVisible());
        // F9 hides the progress panel and toolbar, and a second F9 shows them again.
        press(list(), KeyEvent.VK_F9, 0);
        assertFalse(p.getProgressPanel().isVisible());
        assertFalse(((javax.swing.JToolBar) field(p, "toolBar")).isVisible());
        press(list(), KeyEvent.VK_F9, 0);
        assertTrue(p.getProgressPanel().isVisible());
    }
}
