package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
* The table of the file list and of the thumbnail grid. A hidden column of the list keeps its
* place with a width of 0, so every model column stays in the view.
*/
@SuppressWarnings("serial")
public class ImageTable extends JTable {

  /** Width of a column shown again */
  private static final int SHOWN_WIDTH = 75;

  private FolderModel folder;

  public ImageTable() {
    super();
  }

  public void setFolder(FolderModel folder) { this.folder = folder; }
  /** The owner of a grid of cells also hears the changes of the column selection */
  public void setOwner(PPSee owner) {
    getColumnModel().getSelectionModel().addListSelectionListener(owner);
  }

  /** Columns whose titles are read from the model, so a new localization of the model shows at once */
  public void createDefaultColumnsFromModel() {
    TableModel model = getModel();
    if (model == null) return;
    TableColumnModel cm = getColumnModel();
    while (cm.getColumnCount() > 0) cm.removeColumn(cm.getColumn(0));
    for (int i = 0; i < model.getColumnCount(); i++) {
      addColumn(new TableColumn(i) {
        public Object getHeaderValue() { return getModel().getColumnName(getModelIndex()); }
      });
    }
  }

  private TableColumn columnOf(int modelColumn) {
    TableColumnModel cm = getColumnModel();
    for (int i = cm.getColumnCount() - 1; i >= 0; i--) if (cm.getColumn(i).getModelIndex() == modelColumn) return cm.getColumn(i);
    return null;
  }

  public boolean isColumnVisible(int modelColumn) {
    TableColumn column = columnOf(modelColumn);
    return column != null && column.getMaxWidth() > 0;
  }

  /** Hides a column (width 0) or shows it again */
  public void setColumnVisible(int modelColumn, boolean visible) {
    TableColumn column = columnOf(modelColumn);
    if (column == null || visible == isColumnVisible(modelColumn)) return;
    if (visible) {
      column.setMaxWidth(Integer.MAX_VALUE);
      column.setMinWidth(15);
      column.setPreferredWidth(SHOWN_WIDTH);
    } else {
      column.setMinWidth(0);
      column.setMaxWidth(0);
      column.setPreferredWidth(0);
    }
  }

  /** Model indexes of the columns in their view order; a hidden column m is given as -(m+1) */
  public int[] getColumnOrder() {
    TableColumnModel cm = getColumnModel();
    int[] layout = new int[cm.getColumnCount()];
    for (int i = 0; i < layout.length; i++) {
      int m = cm.getColumn(i).getModelIndex();
      layout[i] = isColumnVisible(m) ? m : -(m + 1);
    }
    return layout;
  }

  /** Applies a layout of getColumnOrder(): the order of the columns and the hidden ones; null keeps the columns */
  public void setColumnOrder(int[] order) {
    if (order == null) return;
    TableColumnModel cm = getColumnModel();
    for (int i = 0; i < order.length && i < cm.getColumnCount(); i++) {
      int m = order[i] < 0 ? -order[i] - 1 : order[i];
      TableColumn column = columnOf(m);
      if (column == null) continue;
      for (int from = cm.getColumnCount() - 1; from >= 0; from--) if (cm.getColumn(from) == column && from != i) cm.moveColumn(from, i);
      setColumnVisible(m, order[i] >= 0);
    }
  }

  /** Selects the row or cell of the item and scrolls to it; null selects the first row when none is */
  public void selectItem(ImageItem item) {
    if (item == null) {
      if ((getSelectedRow() < 0 || getSelectedColumn() < 0) && getRowCount() > 0 && getColumnCount() > 0) changeSelection(0, 0, false, false);
      return;
    }
    TableModel model = getModel();
    int row = -1, column = 0;
    if (model instanceof ThumbnailTableModel) {
      int index = ((ThumbnailTableModel) model).indexOf(item);
      int n = model.getColumnCount();
      if (index >= 0) { row = index / n; column = index % n; }
    } else if (folder != null) {
      // the rows of the list are the complete list of the folder
      row = folder.getItems().indexOf(item);
      column = Math.max(0, getSelectedColumn());
    }
    if (row < 0 || row >= getRowCount() || getColumnCount() == 0) return;
    changeSelection(row, Math.min(column, getColumnCount() - 1), false, false);
  }
}
