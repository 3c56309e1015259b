package app.dormetix;

import java.awt.Image;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
* Keeps the thumbnails loaded for one list of a folder and repaints the views as they arrive.
* A disposed handler ignores late deliveries, so stale loads cannot reach a new list.
*/
public class LoadHandler {

  private final FolderModel folder;
  private final HashMap<ImageItem, Image> thumbnails = new HashMap<ImageItem, Image>();
  private boolean disposed = false;
  private boolean singleColumn = false;
  private boolean repaintPending = false;

  public LoadHandler(FolderModel folder) { this.folder = folder; }

  public synchronized Image getThumbnail(ImageItem item) { return thumbnails.get(item); }

  public synchronized boolean isDisposed() { return disposed; }

  /** Stores a loaded thumbnail (null for a file that could not be read) and repaints */
  public void deliver(ImageItem item, Image thumbnail) {
    synchronized (this) {
      if (disposed) return;
      if (thumbnail != null) thumbnails.put(item, thumbnail);
      // A grid of one column shows one item a row: each arrival is repainted at once;
      // otherwise the repaints are merged while one is pending.
      if (repaintPending && !singleColumn) return;
      repaintPending = true;
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        synchronized (LoadHandler.this) { repaintPending = false; }
        if (!isDisposed() && folder.app != null) folder.app.repaint();
      }
    });
  }

  public synchronized void clear() { thumbnails.clear(); }

  public synchronized void dispose() {
    disposed = true;
    thumbnails.clear();
  }

  public synchronized void setSingleColumn(boolean singleColumn) { this.singleColumn = singleColumn; }
}
