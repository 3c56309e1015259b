/*
 * Tests how a FolderModel reads per-image values from a folder's initial file and how
 * InitialFileLoader writes them back. Each test writes empty image files and an initial file into
 * its own temporary folder. It then builds a fresh FolderModel through rescan, so every check sees
 * only what is on disk. A single window is opened before all tests over an empty temporary folder,
 * shared by every model and closed after all tests. item finds an image of a model by its file
 * name.
 */
package app.dormetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.ralronex.ppSee.PPSee;
import cz.ralronex.ppSee.WindowFixture;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitialFileLoaderTest {
  /**
   * Shared by all tests and created once in openWindow, so it is static.
   */
  static PPSee window;
  /**
   * JUnit gives each test its own folder, so the files of one test never reach another.
   */
  @TempDir
  File dir;

  @BeforeAll
  static void openWindow(@TempDir File empty) {
    window = WindowFixture.open(empty);
  }

  @AfterAll
  static void closeWindow() {
    WindowFixture.close(window);
  }

  @Test
  void codePageLineSwitchesTheDecodingOfTheFollowingLines() throws Exception {
    // A text with characters outside ASCII that both windows-1250 and UTF-8 can encode, so the
    // same words can be written in both code pages.
    String horse = "\u017elu\u0165ou\u010dk\u00fd k\u016f\u0148";
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    // The header line comes first, and the CODE_PAGE line makes the a.jpg line be read as
    // windows-1250.
    b.write("#PPSee initial file release=1.11\n#CODE_PAGE=windows-1250\na.jpg#DESCR=".getBytes(StandardCharsets.US_ASCII));
    b.write(horse.getBytes(Charset.forName("windows-1250")));
    // A second CODE_PAGE line switches to UTF-8 only for the lines after it, while a.jpg keeps the
    // text decoded before the switch.
    b.write("\n#CODE_PAGE=UTF-8\nb.jpg#DESCR=".getBytes(StandardCharsets.US_ASCII));
    // The Java literal puts a backslash-u escape and a backslash-n into the file as plain
    // characters; the assertion below expects them turned into U+20AC and a real line break.
    b.write((horse + " \\u20ac\\n2").getBytes(StandardCharsets.UTF_8));
    b.write("\n".getBytes(StandardCharsets.US_ASCII));
    // The empty a.jpg and b.jpg files give the model items that the entries can attach to.
    FolderModel fm = folder(".ppsee.ini", b.toByteArray(), "a.jpg", "b.jpg");
    assertEquals(horse, item(fm, "a.jpg").getDescription().toString());
    assertEquals(horse + " \u20ac\n2", item(fm, "b.jpg").getDescription().toString());
  }

  @Test
  void descriptIonGivesDescriptionsAndSavingWritesPpseeIni() throws Exception {
    // descript.ion is read in the default code page; an accent shows that it is decoded.
    String sea = ParameterFile.defaultCharset().charset.newEncoder().canEncode('\u00e9') ? "s\u00e9a" : "sea";
    // A name with a space is quoted, and an unquoted name ends at the first space; the trailing
    // blank line must be skipped without error.
    String text = "\"a b.jpg\" Sunset over the " + sea + "\nc.jpg Plain name\n\n";
    FolderModel fm = folder("descript.ion", ParameterFile.defaultCharset().encode(text), "a b.jpg", "c.jpg");
    assertEquals("Sunset over the " + sea, item(fm, "a b.jpg").getDescription().toString());
    assertEquals("Plain name", item(fm, "c.jpg").getDescription().toString());

    // Saving writes .ppsee.ini next to descript.ion, and the rescan then has to give the same
    // description back.
    new InitialFileLoader(fm, fm.messages).save();
    assertTrue(new File(dir, ".ppsee.ini").isFile());
    fm = rescan();
    assertEquals("Sunset over the " + sea, item(fm, "a b.jpg").getDescription().toString());
  }

  @Test
  void latestEntryWinsAndBlankValuesAreLeftOutOnSave() throws Exception {
    // a.jpg gets DESCR twice, so the later "new" must win; the line with no file name before
    // #TITLE sets the folder label.
    String text = "a.jpg#DESCR=old\na.jpg#NOTE=n1\na.jpg#DESCR=new\n#TITLE=Label\n";
    FolderModel fm = folder(".ppsee.ini", text.getBytes(StandardCharsets.US_ASCII), "a.jpg");
    ImageItem a = item(fm, "a.jpg");
    assertEquals("new", a.getDescription().toString());
    assertEquals("Label", fm.getLabel().toString());

    // An empty note and an empty label count as blank, so saving leaves out their lines, as the
    // assertFalse below checks.
    a.setNote("");
    a.setAuthor("Me");
    fm.setLabel("");
    new InitialFileLoader(fm, fm.messages).save();
    // ISO-8859-1 maps every byte to one character, so the file can be read whatever code page it
    // was saved in; the checked parts are ASCII.
    String saved = new String(Files.readAllBytes(new File(dir, ".ppsee.ini").toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(saved.startsWith("#PPSee initial file release=1.11\n#CODE_PAGE="), saved);
    // The author is stored under the key AUTHOR2.
    assertTrue(saved.contains("\na.jpg#AUTHOR2=Me\n"), saved);
    assertFalse(saved.contains("NOTE") || saved.contains("#TITLE"), saved);

    fm = rescan();
    a = item(fm, "a.jpg");
    assertEquals("new", a.getDescription().toString());
    assertEquals("", a.getNote().toString());
    assertEquals("Me", a.getAuthor().toString());
    assertEquals("", fm.getLabel().toString());
  }

  /**
   * createNewFile leaves a file that already exists alone, so a second call for the same folder
   * only rewrites the initial file before rescanning.
   */
  private FolderModel folder(String iniName, byte[] ini, String... files) throws Exception {
    for (String f : files) new File(dir, f).createNewFile();
    Files.write(new File(dir, iniName).toPath(), ini);
    return rescan();
  }

  private FolderModel rescan() throws Exception {
    FolderModel fm = new FolderModel(window);
    fm.scan(dir, false);
    return fm;
  }

  /**
   * Linear search by file name; the AssertionError carries the missing name, so the failure says
   * which image was not found.
   */
  private static ImageItem item(FolderModel fm, String name) {
    ImageSelection items = fm.getItems();
    for (int i = 0; i < items.size(); i++) if (items.get(i).getFile().getName().equals(name)) return items.get(i);
    throw new AssertionError(name);
  }
}
