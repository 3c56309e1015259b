/*
 * Tests ImageCache's background loading and ImageSlot's request and commit rule. The pictures are
 * solid-colour square JPEGs, and their widths tell them apart. A listener counts finished loads.
 * loads first runs an empty invokeAndWait so that any notification already queued on the EDT has
 * run before the count is read.
 */
package app.dormetix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageCacheTest {

  @TempDir File dir;

  /**
   * Writes a width × width JPEG in one colour and wraps it in an ImageItem.
   */
  private ImageItem jpeg(String name, int width, Color color) throws Exception {
    BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, width, width);
    g.dispose();
    File file = new File(dir, name);
    ImageIO.write(image, "jpg", file);
    return new ImageItem(null, file);
  }

  /**
   * Polls up to 200 × 20 ms = 4 s for the image or an error, returning null when the load failed.
   */
  private static BufferedImage await(ImageCache cache, ImageItem item) throws Exception {
    for (int i = 0; i < 200; i++) {
      BufferedImage image = cache.getImage(item);
      if (image != null || cache.getError(item) != null) return image;
      Thread.sleep(20);
    }
    return fail("not loaded: " + item.getFile());
  }

  private static int loads(AtomicInteger count) throws Exception {
    SwingUtilities.invokeAndWait(() -> { });
    return count.get();
  }

  @Test
  void replacedRequestIsNeverServed() throws Exception {
    ImageItem a = jpeg("a.jpg", 30, Color.RED), b = jpeg("b.jpg", 50, Color.BLUE);
    ImageCache cache = new ImageCache();
    AtomicInteger count = new AtomicInteger();
    cache.setListener(count::incrementAndGet);
    cache.setEnabled(true);
    synchronized (cache) { // the loader cannot take a before b replaces it
      cache.prefetch(a);
      cache.prefetch(b);
    }
    for (int i = 0; i < 200 && loads(count) == 0; i++) Thread.sleep(20);
    // The extra 200 ms gives a second, unwanted load time to show up before the count is checked.
    Thread.sleep(200);
    assertEquals(1, loads(count));
    assertEquals(50, cache.getImage(b).getWidth());
    // replaced while it loads: the loaded picture is dropped, not given to the new request
    ImageItem big = jpeg("big.jpg", 4000, Color.GREEN), c = jpeg("c.jpg", 70, Color.RED);
    cache.prefetch(big);
    Thread.sleep(30);
    cache.prefetch(c);
    for (int i = 0; i < 200 && loads(count) == 1; i++) Thread.sleep(20);
    Thread.sleep(300);
    // Only c's load is counted, so the picture loaded for big never reached the listener.
    assertEquals(2, loads(count));
    assertEquals(70, cache.getImage(c).getWidth());
    cache.shutdown();
  }

  @Test
  void commitWithoutRequestThrows() throws Exception {
    ImageSlot slot = new ImageSlot();
    BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    // A commit without a pending request throws BufferException.
    assertThrows(BufferException.class, () -> slot.commitImage(image));
    ImageItem a = jpeg("a.jpg", 30, Color.RED);
    slot.request(a, true);
    slot.commitImage(image);
    assertSame(a, slot.getCurrentFile());
    // the commit used up the request
    assertThrows(BufferException.class, () -> slot.commitImage(image));
  }

  @Test
  void disabledCacheLoadsNothing() throws Exception {
    ImageItem a = jpeg("a.jpg", 30, Color.RED), b = jpeg("b.jpg", 50, Color.BLUE);
    ImageCache cache = new ImageCache();
    AtomicInteger count = new AtomicInteger();
    cache.setListener(count::incrementAndGet);
    cache.setEnabled(true);
    assertNotNull(await(cache, a));
    cache.setEnabled(false);
    // Disabling drops even the image already loaded and ignores new prefetches; the count stays at
    // the single load of a.
    assertNull(cache.getImage(a));
    cache.prefetch(b);
    assertNull(cache.getImage(b));
    Thread.sleep(300);
    assertNull(cache.getImage(b));
    assertEquals(1, loads(count));
    cache.shutdown();
  }
}
