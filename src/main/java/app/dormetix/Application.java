package app.dormetix;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
* Renders the cells of the file list from the item (one field per column of FileTableModel)
* and formats the text of the status line.
*/
@SuppressWarnings("serial")
public class Application extends DefaultTableCellRenderer {

  private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
  private final NumberFormat sizeFormat = NumberFormat.getIntegerInstance();

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    ImageItem item = value instanceof ImageItem ? (ImageItem) value : null;
    int modelColumn = table.convertColumnIndexToModel(column);
    super.getTableCellRendererComponent(table, item == null ? "" : cellText(item, modelColumn), isSelected, hasFocus, row, column);
    setHorizontalAlignment(modelColumn == 2 ? SwingConstants.RIGHT : SwingConstants.LEADING);
    // Checked items are shown in bold
    setFont(item != null && item.isChecked() ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
    return this;
  }

  /** The text of a column of FileTableModel for the item */
  public String cellText(ImageItem item, int modelColumn) {
    switch (modelColumn) {
      case 0: return item.isDirectory() ? "[" + item.getName() + "]" : item.getName();
      case 1: return item.getPath();
      case 2: return item.isDirectory() ? "" : sizeFormat.format(item.getSize());
      case 3: return formatDate(item.getModified());
      case 4: return item.getType();
      case 5: {
        Dimension area = item.isInfoRead() ? item.getArea() : null;
        return area == null ? "" : area.width + " x " + area.height;
      }
      case 6: return item.isInfoRead() ? formatDate(item.getCreated()) : "";
      case 7: return item.getDescription().toString();
      case 8: return item.getNote().toString();
      case 9: return item.getAuthor().toString();
      default: return "";
    }
  }

  private String formatDate(Date date) { return date == null ? "" : dateFormat.format(date); }

  /** Readable size, e.g. 1.5 MB */
  public static String formatSize(long size) {
    if (size < 1024L) return size + " B";
    if (size < 1024L * 1024L) return String.format("%.1f kB", size / 1024.0);
    return String.format("%.1f MB", size / (1024.0 * 1024.0));
  }

  /**
  * The status text: the current item (its full path when the Path column is hidden), the count
  * of active items and the folder summary.
  */
  public String formatStatus(ImageItem current, int activeCount, FolderSummary summary, boolean pathVisible) {
    StringBuilder sb = new StringBuilder(128);
    if (current != null) sb.append(pathVisible ? current.getName() : current.getPath()).append("   |   ");
    sb.append(word("s.Active")).append(activeCount);
    if (summary != null) {
      sb.append("   |   ").append(word("s.Files")).append(summary.fileCount).append(" (").append(formatSize(summary.totalSize)).append(")");
      sb.append("   ").append(word("s.Folders")).append(summary.folderCount);
      sb.append("   ").append(word("s.Checked")).append(summary.checkedCount).append(" (").append(formatSize(summary.checkedSize)).append(")");
    }
    return sb.toString();
  }

  /** A status word of the Core bundle in the renderer's locale (PPSee.setLocale sets it). */
  private String word(String key) {
    java.util.Locale locale;
    try {
      locale = getLocale();
    } catch (java.awt.IllegalComponentStateException e) {
      locale = LocaleCatalog.defaultLocale;
    }
    return ImageUtils.getLocalizedString(key, locale) + ": ";
  }
}
