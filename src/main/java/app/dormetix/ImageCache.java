package app.dormetix;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Image cache of the slide show: two ImageSlots, the shown picture and the next one. A background
 * Worker thread loads the requested files, so a step forward finds its picture already loaded.
 */
public class ImageCache implements Worker {

  private final ImageSlot[] slots = { new ImageSlot(), new ImageSlot() };
  /** Error text of a failed load, per slot */
  private final String[] errors = new String[slots.length];
  /** Slot of the picture asked for by getImage, never used for a prefetch */
  private int shown = 0;
  private boolean enabled = false;
  private boolean stopped = false;
  private Thread thread = null;
  /** Called on the event thread after each finished load */
  private volatile Runnable listener = null;

  public void setListener(Runnable aListener) { listener = aListener; }

  /** A disabled cache drops its pictures and requests and loads nothing. */
  public synchronized void setEnabled(boolean on) {
    enabled = on;
    if (!on) {
      for (int i = 0; i < slots.length; i++) {
        slots[i].request(null, false);
        slots[i].clear();
        errors[i] = null;
      }
    }
  }

  /** Stops the loading thread for good. */
  public synchronized void shutdown() {
    setEnabled(false);
    stopped = true;
    notifyAll();
  }

  /**
   * Returns the loaded picture of the item, or null while it loads or failed (see getError).
   * An item that no slot holds is requested at once.
   */
  public synchronized BufferedImage getImage(ImageItem item) {
    int i = find(item);
    if (i < 0) {
      if (!enabled) return null;
      // The slot not shown so far takes the item and is marked as its slot while it loads.
      i = 1 - shown;
      slots[i].clear();
      errors[i] = null;
      slots[i].request(item, true);
      slots[i].makeRequestCurrent();
      start();
    }
    shown = i;
    ImageSlot slot = slots[i];
    return slot.getRequestedFile() == null && slot.getImage() != null ? slot.getBufferedImage() : null;
  }

  /** Error text of the failed load of the item, null when it did not fail. */
  public synchronized String getError(ImageItem item) {
    int i = find(item);
    return i < 0 || slots[i].getRequestedFile() != null ? null : errors[i];
  }

  /** Requests the item in the slot that is not shown; it replaces an earlier unserved request. */
  public synchronized void prefetch(ImageItem item) {
    if (!enabled || item == null || find(item) >= 0) return;
    slots[1 - shown].request(item, false);
    start();
  }

  /** Slot holding or requesting the item, else -1 */
  private int find(ImageItem item) {
    for (int i = 0; i < slots.length; i++) {
      if (slots[i].getRequestedFile() == item || slots[i].getRequestedFile() == null && slots[i].getCurrentFile() == item) return i;
    }
    return -1;
  }

  private void start() {
    notifyAll();
    if (thread == null) {
      thread = new Thread(this, "ImageCache");
      thread.setDaemon(true);
      thread.start();
    }
  }

  /** Loads the requested files, the shown slot first. */
  public void run() {
    while (true) {
      ImageSlot slot = null;
      ImageItem item;
      int i;
      synchronized (this) {
        while (!stopped && (i = pending()) < 0) {
          try {
            wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        if (stopped) return;
        i = pending();
        slot = slots[i];
        item = slot.getRequestedFile();
      }
      BufferedImage image = null;
      String error = null;
      try {
        image = ImageIO.read(item.getFile());
        if (image == null) error = item.getFile().getName() + ": not a readable image";
      } catch (Throwable e) {
        error = item.getFile().getName() + ": " + e;
      }
      synchronized (this) {
        // A request replaced (or dropped) during the load keeps its slot for the new file.
        if (!enabled || slot.getRequestedFile() != item) continue;
        slot.commitImage(image);
        errors[i] = error;
      }
      Runnable aListener = listener;
      if (aListener != null) SwingUtilities.invokeLater(aListener);
    }
  }

  private int pending() {
    if (!enabled) return -1;
    if (slots[shown].getRequestedFile() != null) return shown;
    return slots[1 - shown].getRequestedFile() != null ? 1 - shown : -1;
  }
}
