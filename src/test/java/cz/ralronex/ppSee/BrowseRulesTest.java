/*
 * Tests the rules under the main window's browsing on an album whose parent folder name begins
 * with a date. The album holds pictures, a text file, a subfolder, a hidden picture and a settings
 * file. Most tests read the FolderModel of an opened PPSee directly, while a few resize the
 * window, drive the thumbnail table or scan other folders with a second FolderModel. Calls that
 * change model or component state go through onEdt.
 */
package cz.ralronex.ppSee;

import static cz.ralronex.ppSee.WindowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import app.dormetix.FolderModel;
import app.dormetix.ImageItem;
import app.dormetix.ImageUtils;
import app.dormetix.ImageTable;
import app.dormetix.ThumbnailTableModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the browsing rests on: grid layout, neighbours, checked sums, folder dates, items. */
class BrowseRulesTest {

    @TempDir
    File tmp;
    File album;
    PPSee p;

    @BeforeEach
    void folder() throws Exception {
        // The parent name "19840908 Trip" supplies the folder date checked in
        // folderDateIsTakenFromTheParentName.
        album = new File(new File(tmp, "19840908 Trip"), "album");
        assertTrue(new File(album, "sub").mkdirs());
        // Only a.jpg gets a stored date; b.jpeg falls back to its file time, and c.png holds three
        // bytes that are not a picture.
        writeJpeg(new File(album, "a.jpg"), 30, 20, new Date(100000000000L));
        writeJpeg(new File(album, "b.jpeg"), 30, 20, null);
        Files.write(new File(album, "c.png").toPath(), new byte[] {1, 2, 3});
        Files.writeString(new File(album, "notes.txt").toPath(), "some text");
        Files.writeString(new File(album, ".hidden.jpg").toPath(), "x");
        Files.writeString(new File(album, ".ppsee.ini").toPath(), "#PPSee initial file release=1.11\n");
        p = open(album);
    }

    @AfterEach
    void closeWindow() {
        close(p);
    }

    private ImageItem item(String name) { return p.folder.findItem(new File(album, name)); }

    @Test
    void thumbnailColumnsFollowTheWidth() {
        ImageTable thumbs = field(p, "thumbTable");
        JPanel cards = field(p, "browseCardPanel");
        // Each thumbnail cell takes the configured width plus 10; for example a card panel 1190
        // wide with 160-pixel cells gives 7 columns, and a panel narrower than one cell still
        // gives 1.
        int cell = p.context.getConfig().getDimension("Gui.ThumbnailerSize").width + 10;
        for (int width : new int[] {1200, 250}) {
            onEdt(() -> { p.setSize(width, 600); p.validate(); return null; });
            idle();
            int expected = Math.max(1, cards.getWidth() / cell);
            assertEquals(expected, thumbs.getModel().getColumnCount(), "width " + cards.getWidth());
        }
    }

    @Test
    void neighboursStopAtBothEndsAndNullStartsThem() {
        FolderModel f = p.folder;
        // List 1 puts the subfolder first and notes.txt last among the five items.
        ImageItem first = f.getItem(1, 0), last = f.getItem(1, f.getListSize(1) - 1);
        assertEquals("sub", first.getName());
        assertEquals("notes.txt", last.getName());
        // Stepping back from the first or on from the last gives null; a null start steps to the
        // first going forward and to the last going back.
        assertNull(f.getNeighbor(first, false));
        assertNull(f.getNeighbor(last, true));
        assertSame(first, f.getNeighbor(null, true));
        assertSame(last, f.getNeighbor(null, false));
        assertSame(item("a.jpg"), f.getNeighbor(first, true));
    }

    @Test
    void selectedCountSkipsEmptyCellsOfTheLastThumbnailRow() {
        ImageTable thumbs = field(p, "thumbTable");
        // F12 switches the window to the thumbnail view.
        press(p.imageListTable, java.awt.event.KeyEvent.VK_F12, 0);
        int[] counts = onEdt(() -> {
            ((ThumbnailTableModel) thumbs.getModel()).setColumns(3);
            thumbs.createDefaultColumnsFromModel();
            thumbs.changeSelection(0, 0, false, false);
            thumbs.changeSelection(1, 2, false, true);
            // Selecting (0, 0) through (1, 2) spans six cells but counts 5; selecting (1, 1)
            // through (1, 2) counts just 1.
            int all = p.getSelectedCount();
            thumbs.changeSelection(1, 1, false, false);
            thumbs.changeSelection(1, 2, false, true);
            return new int[] {all, p.getSelectedCount()};
        });
        assertEquals(5, counts[0]);
        assertEquals(1, counts[1]);
    }

    @Test
    void checkedCountAndSizeFollowFlips() {
        ImageItem a = item("a.jpg"), t = item("notes.txt");
        onEdt(() -> {
            a.setChecked(true);
            t.setChecked(true);
            // Checking an already checked item again must not count it twice.
            t.setChecked(true);
            return null;
        });
        assertEquals(2, p.folder.getCheckedCount());
        assertEquals(a.getSize() + t.getSize(), p.folder.getCheckedSize());
        // The summary's checked count must agree with the model's own.
        assertEquals(2, p.folder.getSummary().checkedCount);
        onEdt(() -> { a.setChecked(false); return null; });
        assertEquals(1, p.folder.getCheckedCount());
        assertEquals(t.getSize(), p.folder.getCheckedSize());
        assertEquals(1, p.folder.getCheckedItems().size());
    }

    @Test
    void folderDateIsTakenFromTheParentName() throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(p.folder.getDate());
        assertEquals(1984, c.get(Calendar.YEAR));
        assertEquals(Calendar.SEPTEMBER, c.get(Calendar.MONTH));
        assertEquals(8, c.get(Calendar.DAY_OF_MONTH));
        // A parent name led by a letter also yields a date, here asserted as March 2004; a parent
        // with no date in its name falls back to the parent's last-modified time.
        File letter = new File(new File(tmp, "A40312x"), "trip");
        File plain = new File(new File(tmp, "holiday"), "trip");
        assertTrue(letter.mkdirs() && plain.mkdirs());
        FolderModel f = onEdt(() -> { FolderModel m = new FolderModel(p); m.scan(letter, false); return m; });
        c.setTime(f.getDate());
        assertEquals(2004, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        // Rescanning with the same model shows the date is worked out again rather than kept from
        // the last folder.
        onEdt(() -> { f.scan(plain, false); return null; });
        assertEquals(plain.getParentFile().lastModified(), f.getDate().getTime());
    }

    @Test
    void aRescanKeepsTheSortDirection() {
        // The sort is set and the folder rescanned in one EDT task; afterwards the order still
        // runs ascending, with a.jpg right after the subfolder.
        onEdt(() -> { p.folder.applySort(0, (byte) 1); p.folder.scan(album, false); return null; });
        assertTrue(p.folder.isAscending());
        assertEquals("a.jpg", p.folder.getItem(1, 1).getName());
    }

    @Test
    void theListOfRootsHasAnEmptyName() {
        // A null folder scans the list of roots.
        FolderModel f = onEdt(() -> { FolderModel m = new FolderModel(p); m.scan(null, false); return m; });
        assertEquals("", f.getDisplayName().toString());
    }

    @Test
    void theCaseRuleOfTheFileSystemIsFound() throws Exception {
        Files.writeString(new File(tmp, "case.txt").toPath(), "x");
        // Whether the upper-case name finds the lower-case file is the direct test of the file
        // system's case rule.
        assertEquals(new File(tmp, "CASE.TXT").exists(), ImageUtils.isCaseInsensitiveFs());
    }

    @Test
    void itemsHaveTypesAreasDatesAndHiddenFilesStayOut() {
        // Dot-led files stay out, leaving five items.
        assertNull(item(".ppsee.ini"));
        assertNull(item(".hidden.jpg"));
        assertEquals(5, p.folder.getItemCount());
        ImageItem a = item("a.jpg");
        assertTrue(a.isImage());
        assertTrue(item("b.jpeg").isImage());
        // c.png counts as an image although its bytes are not a picture, yet like the folder it
        // has no area.
        assertTrue(item("c.png").isImage());
        assertFalse(item("notes.txt").isImage());
        assertTrue(item("sub").isDirectory());
        assertEquals("jpg", a.getType());
        assertEquals(new java.awt.Dimension(30, 20), a.getArea());
        assertEquals(100000000000L, a.getCreated().getTime());
        // Without a stored date, the created time falls back to the file's last-modified time.
        assertEquals(item("b.jpeg").getFile().lastModified(), item("b.jpeg").getCreated().getTime());
        assertNull(item("c.png").getArea());
        assertNull(item("sub").getArea());
        assertEquals("", a.getDescription().toString());
    }

    @Test
    void hiddenFilesAreListedWhenTheSettingsShowThem() throws Exception {
        File ini = new File(tmp, "settings.ini");
        // A settings file passed with -init turns on hidden files for this window only.
        Files.writeString(ini.toPath(), "# Initial file for PPSee 1.11\nGui.ShowHidden=true\n");
        close(p);
        p = open(album.getPath(), "-init", ini.getPath());
        assertNotNull(item(".hidden.jpg"));
        // .ppsee.ini stays out even with hidden files shown, so both lists hold six items.
        assertNull(item(".ppsee.ini"));
        assertEquals(6, p.folder.getListSize(0));
        assertEquals(6, p.folder.getListSize(1));
    }
}
