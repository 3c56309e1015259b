package app.dormetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cz.ralronex.ppSee.api.Api;
import cz.ralronex.ppSee.api.Note;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlbumTest {

  @TempDir
  File tmp;

  /** The batch run of PPSee as a child process: exit code, then stdout and stderr */
  private Object[] runBatch(File folder, File out, String... params) throws Exception {
    File init = new File(tmp, "album.ini");
    Files.write(init.toPath(), ("# Initial file for PPSee 1.11\n" + String.join("\n", params) + "\n").getBytes(StandardCharsets.UTF_8));
    List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + tmp, "-cp", System.getProperty("java.class.path"), "cz.ralronex.ppSee.PPSee",
        folder.getPath(), "-init", init.getPath(), "-batch", "-out", out.getPath()));
    Process p = new ProcessBuilder(cmd).redirectError(new File(tmp, "err.txt")).redirectOutput(new File(tmp, "out.txt")).start();
    int code = p.waitFor();
    return new Object[] {code, read(new File(tmp, "out.txt")), read(new File(tmp, "err.txt"))};
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  private static void jpeg(File f, int w, int h, Color c) throws Exception {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(c);
    g.fillRect(0, 0, w, h);
    g.dispose();
    ImageIO.write(img, "jpg", f);
  }

  @Test
  void batchWritesTheAlbumSplitIntoPagesWithNeighbours() throws Exception {
    File src = new File(tmp, "photos");
    new File(src, "sub").mkdirs();
    jpeg(new File(src, "c.jpg"), 640, 480, Color.RED);
    jpeg(new File(src, "a.jpg"), 300, 600, Color.GREEN);
    jpeg(new File(src, "b.jpg"), 1000, 500, Color.BLUE);
    Files.write(new File(src, "notes.txt").toPath(), "no picture".getBytes());
    Files.write(new File(src, ".ppsee.ini").toPath(), ("#TITLE=Sea & Sun\n#PROLOGUE=Two weeks by the sea\n"
        + "b.jpg#DESCR=Beach <b>\"big\"</b>\nb.jpg#NOTE=line 1\\nline 2\n").getBytes(StandardCharsets.ISO_8859_1));
    File out = new File(tmp, "album");

    Object[] r = runBatch(src, out, "Htm.CountThumbsOfPage=2", "Htm.SlideShow=true", "Htm.SignMark=true");
    assertEquals(0, r[0], r[1] + "\n" + r[2]);
    assertTrue(((String) r[1]).contains("The album was finished."), (String) r[1]);
    assertTrue(((String) r[2]).contains("a.jpg") && !((String) r[2]).contains("notes.txt"), (String) r[2]);

    File html = new File(out, "html");
    for (String name : new String[] {"index.html", "general/style.css", "general/detail.js", "general/pslidecore.js",
        "general/pslidecore3.js", "general/bti.gif", "html/index.html", "html/index2.html", "html/show.html",
        "html/showintro.html", "html/p003.html", "html/p003.jpg", "html/p003_t.jpg"}) {
      assertTrue(new File(out, name).isFile(), name);
    }
    assertFalse(new File(html, "p004.html").exists());
    // sorted by file name: a, b, c; two thumbnails on the first page, one on the second
    String index1 = read(new File(html, "index.html")), index2 = read(new File(html, "index2.html"));
    assertTrue(index1.contains("<title>Sea &amp; Sun</title>") && index1.contains("Two weeks by the sea"), index1);
    assertTrue(index1.contains("href=\"p001.html\"") && index1.contains("href=\"p002.html\"") && !index1.contains("p003"), index1);
    assertTrue(index1.contains("init_(\"\", \"\", \"index2.html\", \"showintro.html\")"), index1);
    assertTrue(index2.contains("init_(\"index.html\", \"\", \"\", \"\")") && index2.contains("p003_t.jpg"), index2);
    assertTrue(index1.contains("title=\"b.jpg Beach &lt;b&gt;&quot;big&quot;&lt;/b&gt;\""), index1);
    String detail = read(new File(html, "p002.html"));
    assertTrue(detail.contains("init_(\"p001.html\", \"index.html#p002\", \"p003.html\", null)"), detail);
    assertTrue(detail.contains("Beach &lt;b&gt;&quot;big&quot;&lt;/b&gt;") && detail.contains("line 1\nline 2"), detail);
    assertTrue(detail.contains("src=\"p002.jpg\" width=\"800\" height=\"400\""), detail);
    BufferedImage picture = ImageIO.read(new File(html, "p002.jpg"));
    assertTrue((picture.getRGB(794, 394) & 255) < 100, "sign mark on the blue picture");
    assertTrue(read(new File(html, "p003.html")).contains("init_(\"p002.html\", \"index2.html#p003\", \"\", null)"));
    String show = read(new File(html, "show.html"));
    assertTrue(show.contains("(\"p001.jpg\"") && show.contains(",\"../general/end.gif\""), show);
    assertTrue(show.contains(",\"2/3 Beach &lt;b&gt;&quot;big&quot;&lt;/b&gt;\""), show);
    BufferedImage thumb = ImageIO.read(new File(html, "p002_t.jpg"));
    assertEquals(new Dimension(160, 80), new Dimension(thumb.getWidth(), thumb.getHeight()));

    File empty = new File(tmp, "empty");
    empty.mkdirs();
    r = runBatch(empty, new File(tmp, "none"));
    assertEquals(1, r[0]);
    assertTrue(((String) r[2]).contains("found no image"), (String) r[2]);
  }

  @Test
  void imageSizeModes() {
    Dimension src = new Dimension(400, 200);
    Dimension box = new Dimension(100, 100);
    assertEquals(new Dimension(100, 50), new ImageSize(box, "BOX", true).compute(src));
    assertEquals(new Dimension(100, 50), new ImageSize(box, "WIDTH", true).compute(src));
    assertEquals(new Dimension(200, 100), new ImageSize(box, "HEIGHT", true).compute(src));
    assertEquals(new Dimension(100, 100), new ImageSize(box, "EXACT", true).compute(src));
    assertEquals(new Dimension(400, 200), new ImageSize(box, "ORIGINAL", false).compute(src));
    Dimension big = new Dimension(800, 800);
    assertEquals(new Dimension(400, 200), new ImageSize(big, "BOX", true).compute(src));
    assertEquals(new Dimension(800, 400), new ImageSize(big, "BOX", false).compute(src));
    assertEquals(new Dimension(800, 800), new ImageSize(big, "EXACT", false).compute(src));
  }

  /** A generator with its templates set up, on parameters without a file */
  private AlbumGenerator generator(ParameterFile pp) {
    AppContext ctx = new AppContext("PPSee", "1.11", null, new LocaleCatalog(null, false), pp, null, (byte) 15);
    AlbumGenerator g = new AlbumGenerator(null, ctx, null, null, pp, tmp, false);
    g.initTemplates();
    return g;
  }

  @Test
  void noteEscapingPerFormat() {
    generator(new ParameterFile(null, "Initial file for PPSee 1.11"));
    String text = "a<b> & \"c\" 'd'\\\n";
    assertEquals(text, new Note(text).toString());
    assertEquals("a&lt;b&gt; &amp; &quot;c&quot; 'd'\\\n", new Note(text, Note.FORMAT_HTM_FREE).toString());
    assertEquals("a<b> & \\\"c\\\" \\'d\\'\\\\\\n", new Note(text, Note.FORMAT_JS).toString());
    assertEquals("Tom &amp; &quot;Jerry&quot;", new Note("<b>Tom</b> &amp; \"Jerry\" ").getNoteClear());
    // scripts run; the literal text around them is escaped, their output is kept
    assertEquals("<i>2</i> &lt; 3", new Note("<%=\"<i>\"+(1+1)+\"</i>\"%> < 3", Note.FORMAT_HTM_FREE).toString());
    assertEquals("2\n\nx", new Note("<%=1+1%>\n\nx", Note.FORMAT_HTM_FREE).toString());
    assertTrue(new Note(" ").isEmpty());
  }

  @Test
  void userTemplatesReplaceTheBuiltInOnesOnlyWhenCustomizationIsEnabled() {
    ParameterFile pp = new ParameterFile(null, "Initial file for PPSee 1.11");
    pp.setString("Htm.Language", "de");
    pp.setString("SyS.TemplateStart", "user <%=api.lang%> <%=api.util.getText(\"TopHere\")%> <%=2*3%>");
    pp.setString("Htm.Template", "USER");
    AlbumGenerator g = generator(pp);
    assertTrue(g.templates.getTopIndex(null).startsWith(Api.DOCTYPE_401_STRICT));
    pp.setString(Customization.ENABLED, "true");
    assertEquals("user de Hier 6", g.templates.getTopIndex(null));
    pp.setString("Htm.Template", "DESCR");
    String page = g.templates.getTopIndex(null);
    assertTrue(page.startsWith(Api.DOCTYPE_401_STRICT) && page.contains("<title>Start des Albums</title>"), page);
  }
}
