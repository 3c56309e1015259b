/*
 * Tests ParameterFile. load parses key=value lines on top of built-in defaults, and the getters
 * convert values to Dimension, boolean, Color or int. save writes the header line and then every
 * key, defaults included, so the file loads back. The header text passed to the constructor
 * matches the first line written into the test files. Each test uses its own temporary folder.
 */
package app.dormetix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The parameter file: parsing, the shipped defaults and the load/save round trip (behind the licence). */
class ParameterFileTest {

    static final String HEADER = "Initial file for PPSee 1.11";

    @TempDir
    File tmp;

    @Test
    void valuesOfTheFileOverTheDefaults() throws Exception {
        File file = new File(tmp, "a.init");
        // The lines cover a commented line, a blank line, spaces around "=" with a CRLF ending,
        // "yes" and "0" as booleans, escapes, the licence key and a line with no separator.
        Files.writeString(file.toPath(), "# " + HEADER + "\n"
                + "#Htm.ThumbSize=1,1\n"
                + "\n"
                + "Htm.PictSize = 640, 480\r\n"
                + "Htm.SlideShow=yes\n"
                + "Htm.LinkToOriginal=0\n"
                + "Htm.FgColor=#102030\n"
                + "Htm.FooterText=a=b \\\\n\\nnext\n"
                + ProgramSettings.LICENCE_KEY + "=true\n"
                + "no separator\n");
        ParameterFile pf = new ParameterFile(null, HEADER);
        pf.setFile(file);
        pf.load();

        // Spaces around the separator and after the comma are trimmed, and the CR of the CRLF
        // ending is dropped.
        assertEquals(new Dimension(640, 480), pf.getDimension("Htm.PictSize"));
        assertTrue(pf.getBoolean("Htm.SlideShow"));
        assertFalse(pf.getBoolean("Htm.LinkToOriginal"));
        assertEquals(new Color(0x10, 0x20, 0x30), pf.getColor("Htm.FgColor"));
        // The file holds a=b, an escaped backslash before n, then an escaped n, which gives a
        // literal backslash-n followed by a line break; only the first "=" separates key from
        // value.
        assertEquals("a=b \\n\nnext", pf.getString("Htm.FooterText"));
        // a commented line is no value: the default stays
        assertEquals(pf.getDefaultString("Htm.ThumbSize"), pf.getString("Htm.ThumbSize"));
        // An unknown key gives an empty string, not null.
        assertEquals("", pf.getString("No.Such.Key"));
        // a licence key written in the file turns nothing on
        assertFalse(pf.isEnabled(ProgramSettings.LICENCE_KEY));
    }

    @Test
    void everyKeyTheCodeReadsHasADefault() {
        ParameterFile pf = new ParameterFile(null, HEADER);
        for (String key : new String[] {"Htm.Language", "Htm.HeaderDateFormat", "Htm.EDateFormat", "Htm.ThumbSize",
                "Htm.PictSize", "Htm.HeaderLogoSize", "Htm.NavigStyle", "Htm.FooterText", "Htm.Template",
                "Sys.HtmlDefaultSDir", "Gui.ThumbnailerSize"}) {
            // The key is passed as the message, so a failure names the key without a default.
            assertNotEquals("", pf.getString(key), key);
        }
        assertTrue(pf.getDimension("Gui.ThumbnailerSize").width > 0);
        // Only checks that the default parses as an int without throwing.
        pf.getInt("Htm.NavigStyle");
        assertFalse(pf.getBoolean(Customization.ENABLED));
        assertFalse(pf.getBoolean("Gui.ShowHidden"));
    }

    @Test
    void saveWritesTheHeaderAndEveryKeyAndLoadsBack() throws Exception {
        // The folder "sub" does not exist yet, so save has to create it.
        File file = new File(tmp, "sub/saved.init");
        ParameterFile pf = new ParameterFile(null, HEADER);
        pf.setString("Htm.FooterText", "line 1\nline 2 \\ end");
        pf.setString("Own.Key", "x=y");
        pf.setFile(file);
        pf.save();

        // The file is read back in the charset that ParameterFile uses by default.
        List<String> lines = Files.readAllLines(file.toPath(), ParameterFile.defaultCharset().charset);
        assertEquals("# Initial file for PPSee 1.11", lines.get(0));
        assertTrue(lines.contains("Htm.ThumbSize=" + pf.getDefaultString("Htm.ThumbSize")), "defaults are written");
        // An "=" inside a value is written as it is.
        assertTrue(lines.contains("Own.Key=x=y"));

        ParameterFile back = new ParameterFile(null, HEADER);
        // This value is set before load, so the assertion at the end can show that load drops it.
        back.setString("Htm.Template", "USER");
        back.setFile(file);
        back.load();
        assertEquals("line 1\nline 2 \\ end", back.getString("Htm.FooterText"));
        assertEquals("x=y", back.getString("Own.Key"));
        // load replaces the values held before
        assertEquals(pf.getDefaultString("Htm.Template"), back.getString("Htm.Template"));
    }
}
