/*
 * Tests the slide show of a PPSee window over a temporary folder of generated pictures. F5 starts
 * the show and keys go to the SlideShowPanel. Which picture is up is read back by painting the
 * panel into an image and matching one pixel's colour to a file name. Each test opens the window
 * through openFolder and closeWindow closes it afterwards.
 */
package app.dormetix;

import static cz.ralronex.ppSee.WindowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cz.ralronex.ppSee.PPSee;

class SlideShowTest {

  @TempDir File dir;
  private PPSee ppsee;

  @AfterEach
  void closeWindow() { close(ppsee); }

  /**
   * Pictures are written before the window opens so its scan sees them; the show interval is set
   * only after the background load has finished.
   */
  private void openFolder(int interval, String... names) throws Exception {
    for (String name : names) writeJpeg(new File(dir, name), 64, 48, null);
    ppsee = open(dir);
    waitForBackground(ppsee);
    ppsee.context.getConfig().setString("Htm.ShowTimeInterval", "" + interval);
  }

  /**
   * Null when no SlideShowPanel is in the content pane; browserBack takes that as the sign that
   * the show has closed.
   */
  private SlideShowPanel panel() { return onEdt(() -> find(ppsee.getContentPane(), SlideShowPanel.class)); }

  /** The name of the picture the panel paints, "" for none. */
  private String shown() {
    // The panel is painted off screen into an RGB buffer, so the check does not depend on the
    // window being drawn on screen.
    return onEdt(() -> {
      SlideShowPanel panel = find(ppsee.getContentPane(), SlideShowPanel.class);
      if (panel == null || !panel.isShowing()) return null;
      BufferedImage canvas = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g = canvas.getGraphics();
      panel.paint(g);
      g.dispose();
      // below the centre, off the white diagonal of the pictures
      Color c = new Color(canvas.getRGB(panel.getWidth() / 2, panel.getHeight() * 5 / 8));
      // A file matches when the summed red, green and blue difference between the pixel and the
      // colour built from the file name's hash is under 40.
      for (File file : dir.listFiles()) {
        Color e = new Color(file.getName().hashCode() | 0x404040);
        if (Math.abs(c.getRed() - e.getRed()) + Math.abs(c.getGreen() - e.getGreen()) + Math.abs(c.getBlue() - e.getBlue()) < 40) return file.getName();
      }
      // no picture: "?" when text is drawn across the middle, else ""
      for (int x = 0; x < panel.getWidth(); x++) {
        // Masking with 0x808080 finds any pixel on the middle row with a channel of 128 or more.
        if ((canvas.getRGB(x, panel.getHeight() / 2) & 0x808080) != 0) return "?";
      }
      return "";
    });
  }

  private String awaitShown() throws Exception {
    // Polls every 20 ms for up to 200 rounds while nothing is painted; a null from a closed panel
    // ends the wait at once.
    for (int i = 0; i < 200 && "".equals(shown()); i++) Thread.sleep(20);
    return shown();
  }

  private void press(int key) { cz.ralronex.ppSee.WindowFixture.press(panel(), key, 0); }

  private void f5() { cz.ralronex.ppSee.WindowFixture.press(ppsee.getRootPane(), KeyEvent.VK_F5, 0); }

  private boolean browserBack() {
    // Back in the browser means the panel is gone and the toolbar, hidden during the show, is
    // visible again.
    return panel() == null && onEdt(() -> find(ppsee.getContentPane(), JToolBar.class).isVisible());
  }

  @Test
  void showsCheckedItemsElseFolderAndReturnsToBrowser() throws Exception {
    // The large interval, unlike the 250 of the timer test, keeps the show from moving on by
    // itself while keys are tested.
    openFolder(60000, "a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg");
    onEdt(() -> {
      ppsee.folder.findItem(new File(dir, "b.jpg")).setChecked(true);
      ppsee.folder.findItem(new File(dir, "d.jpg")).setChecked(true);
      return null;
    });
    // With two items checked the show runs over just b and d; Space steps on like Right, and Right
    // past the last picture ends the show.
    f5();
    assertFalse(onEdt(() -> find(ppsee.getContentPane(), JToolBar.class).isVisible()));
    assertEquals("b.jpg", awaitShown());
    press(KeyEvent.VK_SPACE);
    assertEquals("d.jpg", awaitShown());
    press(KeyEvent.VK_RIGHT);
    assertTrue(browserBack());

    // With nothing checked the show covers all five pictures in folder order.
    onEdt(() -> { ppsee.folder.clearChecked(); return null; });
    f5();
    List<String> seen = new ArrayList<>();
    for (int i = 0; i < 5; i++) {
      seen.add(awaitShown());
      press(KeyEvent.VK_RIGHT);
    }
    assertEquals(List.of("a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"), seen);
    assertTrue(browserBack());

    f5();
    assertEquals("a.jpg", awaitShown());
    press(KeyEvent.VK_RIGHT);
    assertEquals("b.jpg", awaitShown());
    // Left steps back one picture, and Escape ends the show midway.
    press(KeyEvent.VK_LEFT);
    assertEquals("a.jpg", awaitShown());
    press(KeyEvent.VK_ESCAPE);
    assertTrue(browserBack());
  }

  @Test
  void advancesByItselfToTheEnd() throws Exception {
    openFolder(250, "a.jpg", "b.jpg", "c.jpg");
    f5();
    List<String> seen = new ArrayList<>();
    // Samples every 10 ms for up to 5 s, stopping once the panel closes; a name is recorded only
    // when it differs from the last one, so each picture counts once however long it stays.
    for (int i = 0; i < 500 && panel() != null; i++) {
      String name = shown();
      if (name != null && !name.isEmpty() && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(name))) seen.add(name);
      Thread.sleep(10);
    }
    assertEquals(List.of("a.jpg", "b.jpg", "c.jpg"), seen);
    assertTrue(browserBack());
  }

  @Test
  void cacheLoadsAheadAndShowsLoadErrors() throws Exception {
    // b.jpg holds text instead of a picture so its load fails; openFolder then writes only a and
    // c.
    Files.writeString(new File(dir, "b.jpg").toPath(), "not a picture");
    openFolder(60000, "a.jpg", "c.jpg");
    f5();
    assertEquals("a.jpg", awaitShown());
    press(KeyEvent.VK_RIGHT);
    ImageItem broken = ppsee.folder.findItem(new File(dir, "b.jpg"));
    // Waits up to 2 s for the cache to record the error, whose message must begin with the file
    // name, while the panel paints "?".
    for (int i = 0; i < 100 && ppsee.folder.getImageCache().getError(broken) == null; i++) Thread.sleep(20);
    assertTrue(ppsee.folder.getImageCache().getError(broken).startsWith("b.jpg"));
    assertEquals("?", shown());
    // The pause gives the cache time to load c ahead of the step.
    Thread.sleep(500);
    // c was loaded while b showed: the step paints it at once
    assertEquals("c.jpg", onEdt(() -> {
      panel().next();
      return shown();
    }));
    press(KeyEvent.VK_RIGHT);
    assertTrue(browserBack());
    // Once the show ends the cache no longer holds a.jpg.
    assertNull(ppsee.folder.getImageCache().getImage(ppsee.folder.findItem(new File(dir, "a.jpg"))));
  }
}
