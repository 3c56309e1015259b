package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.awt.Dimension;

/**
* Reads the item data (pixel size, EXIF date) and the thumbnails of a folder in the background.
*/
public class FolderScanner implements Worker {

  private final FolderModel owner;
  private final ImageSelection items;
  private final PPSee app;
  private final LoadHandler handler;
  private volatile boolean cancelled = false;

  public FolderScanner(FolderModel owner, ImageSelection displayList, PPSee app) {
    this.owner = owner;
    // A snapshot: the model may clear its lists while this runs
    this.items = new ImageSelection(displayList);
    this.app = app;
    this.handler = owner.getHandler();
  }

  public void run() {
    int status = 0;
    Object error = null;
    try {
      Dimension size = app.context.getConfig().getDimension("Gui.ThumbnailerSize");
      ImageLoader loader = app.getImageLoader();
      for (int i = 0; i < items.size() && !cancelled; i++) {
        ImageItem item = items.get(i);
        item.readInfo();
        if (cancelled) break;
        handler.deliver(item, item.isImage() ? loader.loadThumbnail(item, size) : null);
      }
    } catch (Throwable e) {
      status = 1;
      error = e;
      app.context.logError("Folder scanner", e);
    }
    if (!cancelled && owner.getBackgroundTask() == this) owner.onTaskFinished(status, error);
  }

  public void cancel() { cancelled = true; }

  public boolean isCancelled() { return cancelled; }
}
