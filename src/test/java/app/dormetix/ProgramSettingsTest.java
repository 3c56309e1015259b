/*
 * Tests ProgramSettings: which file holds the program's settings, that the window's context shares
 * the same ParameterFile, and that values stored through store come back in a new ProgramSettings
 * over the same file. The stored values are the folder list, column order, area flag, frame state
 * and bounds. Each test opens its own window, and stop closes it.
 */
package app.dormetix;

import static cz.ralronex.ppSee.WindowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cz.ralronex.ppSee.PPSee;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings file of the program and what is stored in it (behind the licence, called directly). */
class ProgramSettingsTest {

    @TempDir
    File tmp;
    PPSee p;

    @AfterEach
    void stop() {
        close(p);
    }

    @Test
    void settingsComeFromTheInitFileElseTheUsersFile() throws Exception {
        File init = new File(tmp, "my.init");
        String text = "# Initial file for PPSee 1.11\nSys.HtmlDefaultSDir=myAlbum\n";
        Files.writeString(init.toPath(), text);
        // The "-init" argument makes this file the settings file instead of the one in the user's
        // home.
        p = open(tmp.getPath(), "-init", init.getPath());

        assertTrue(p.settings.hasSettingsFile());
        assertEquals(init, p.settings.getParameters().getFile());
        assertSame(p.context.getConfig(), p.settings.getParameters());
        assertEquals("myAlbum", p.settings.getParameters().getString("Sys.HtmlDefaultSDir"));

        // Without "-init" in the arguments, the settings file resolves to PPSee.ini in the .PPSee
        // folder of the user's home.
        File user = ProgramSettings.resolveSettingsFile(p.context, new String[] {tmp.getPath()});
        assertEquals(new File(Paths.userHome, ".PPSee" + File.separator + "PPSee.ini"), user);

        // unregistered: the exit saves nothing
        p.saveSettings(true);
        // The file is compared with the exact text written at the start of the test.
        assertEquals(text, Files.readString(init.toPath()));
    }

    @Test
    void storedSettingsReadBack() throws Exception {
        p = open(tmp.getPath());
        File file = new File(tmp, "stored.ini");
        // stored.ini does not exist yet, so there is no settings file until store runs.
        ProgramSettings s = new ProgramSettings(new ParameterFile(p, "Initial file for PPSee 1.11"), p.context, file);
        assertFalse(s.hasSettingsFile());

        JComboBox<File> box = new JComboBox<File>();
        // "a" is added twice; the list read back is b, a, c, so a duplicate keeps the place of its
        // last occurrence.
        for (String name : new String[] {"a", "b", "a", "c"}) box.addItem(new File(tmp, name));
        s.saveFolderList(box);
        s.setColumnOrder(new int[] {3, 0, 1});
        s.setMaximalArea(true);
        s.saveFrameState(Frame.MAXIMIZED_BOTH);
        // The layout is taken from the window together with its resizeListener field.
        s.saveLayout(p, field(p, "resizeListener"));
        s.store();

        ProgramSettings back = new ProgramSettings(new ParameterFile(p, "Initial file for PPSee 1.11"), p.context, file);
        assertTrue(back.hasSettingsFile());
        JComboBox<File> filled = new JComboBox<File>();
        back.fillFolderList(filled);
        assertEquals(3, filled.getItemCount());
        assertEquals(new File(tmp, "b"), filled.getItemAt(0));
        assertEquals(new File(tmp, "a"), filled.getItemAt(1));
        assertEquals(new File(tmp, "c"), filled.getItemAt(2));
        assertArrayEquals(new int[] {3, 0, 1}, back.getColumnOrder());
        assertTrue(back.isMaximalArea());
        ParameterFile pf = back.getParameters();
        assertEquals(String.valueOf(Frame.MAXIMIZED_BOTH), pf.getString("Gui.FrameState"));
        java.awt.Rectangle r = p.getBounds();
        // The bounds are stored as "x,y,width,height" of the window.
        assertEquals(r.x + "," + r.y + "," + r.width + "," + r.height, pf.getString("Gui.Bounds"));
    }
}
