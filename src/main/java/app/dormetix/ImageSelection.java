package app.dormetix;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
* An ordered list of image items.
*/
public class ImageSelection {

  /** Number of items, the same as size() */
  public int count = 0;

  private final ArrayList<ImageItem> items;

  public ImageSelection(int capacity) { items = new ArrayList<ImageItem>(Math.max(capacity, 0)); }

  public ImageSelection(ImageSelection source) {
    items = new ArrayList<ImageItem>(source.items);
    count = items.size();
  }

  public int size() { return count; }
  public ImageItem get(int i) { return items.get(i); }
  public int indexOf(ImageItem item) { return items.indexOf(item); }

  public boolean add(ImageItem item) {
    items.add(item);
    count = items.size();
    return true;
  }

  public void removeAt(int i) {
    items.remove(i);
    count = items.size();
  }

  public void clear() {
    items.clear();
    count = 0;
  }

  /**
  * Sorts by the column of FileTableModel given by sortMode (0 = file name); directories
  * always come first, equal values keep the order of the names.
  */
  public void sort(final int sortMode, final boolean ascending, Locale locale) {
    final Collator collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    collator.setStrength(Collator.SECONDARY);
    items.sort(new Comparator<ImageItem>() {
      public int compare(ImageItem a, ImageItem b) {
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        int r = compareValues(sortValue(a, sortMode), sortValue(b, sortMode), collator);
        if (r == 0 && sortMode != 0) r = collator.compare(a.getName(), b.getName());
        return ascending ? r : -r;
      }
    });
  }

  /** The value of an item in a FileTableModel column, which the list and the album sort by */
  static Object sortValue(ImageItem item, int sortMode) {
    switch (sortMode) {
      case 1: return item.getPath();
      case 2: return Long.valueOf(item.getSize());
      case 3: return item.getModified();
      case 4: return item.getType();
      case 5: return item.getArea() == null ? Long.valueOf(0L) : Long.valueOf((long) item.getArea().width * item.getArea().height);
      case 6: return item.getCreated();
      case 7: return item.getDescription().toString();
      case 8: return item.getNote().toString();
      case 9: return item.getAuthor().toString();
      default: return item.getName();
    }
  }

  private static int compareValues(Object a, Object b, Collator collator) {
    if (a instanceof String) return collator.compare((String) a, (String) b);
    if (a instanceof Date) return ((Date) a).compareTo((Date) b);
    return ((Long) a).compareTo((Long) b);
  }
}
