package app.dormetix;

import javax.swing.JTable;

/**
* Lays the displayed items of a folder out in a grid of the given count of columns.
*/
@SuppressWarnings("serial")
public class ThumbnailTableModel extends BaseTableModel {

  /** Column class, the key of the ThumbnailRenderer */
  public static Class ImageColumnClass = ImageItem.class;

  private final FolderModel data;
  private int columns = 1;

  public ThumbnailTableModel(JTable table, FolderModel data) {
    this.data = data;
  }

  public void setColumns(int n) { columns = Math.max(1, n); }
  public int getColumnCount() { return columns; }
  public int getRowCount() { return (data.getListSize(1) + columns - 1) / columns; }
  public String getColumnName(int column) { return ""; }
  public Class getColumnClass(int column) { return ImageColumnClass; }
  public boolean isCellEditable(int row, int column) { return false; }

  /** The item of the cell, or null for the empty cells of the last row */
  public Object getValueAt(int row, int column) {
    if (row < 0 || column < 0 || column >= columns) return null;
    return data.getItem(1, row * columns + column);
  }

  /** Index of the cell holding the item in the display list, or -1 */
  public int indexOf(ImageItem item) {
    for (int i = data.getListSize(1) - 1; i >= 0; i--) if (data.getItem(1, i) == item) return i;
    return -1;
  }
}
