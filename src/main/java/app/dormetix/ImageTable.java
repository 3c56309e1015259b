package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
* The table of the file list and of the thumbnail grid. Columns of the list can be hidden and
* shown again; hidden columns are kept by their model index.
*/
@SuppressWarnings("serial")
public class ImageTable extends JTable {

  private FolderModel folder;
  private PPSee owner;
  private final HashMap<Integer, TableColumn> columns = new HashMap<Integer, TableColumn>();

  public ImageTable() {
    super();
  }

  public void setFolder(FolderModel folder) { this.folder = folder; }
  public FolderModel getFolder() { return folder != null || owner == null ? folder : owner.folder; }
  public void setOwner(PPSee owner) { this.owner = owner; }

  /** Columns whose titles are read from the model, so a new localization of the model shows at once */
  public void createDefaultColumnsFromModel() {
    TableModel model = getModel();
    if (model == null) return;
    TableColumnModel cm = getColumnModel();
    while (cm.getColumnCount() > 0) cm.removeColumn(cm.getColumn(0));
    if (columns != null) columns.clear(); // null while the JTable constructor runs
    for (int i = 0; i < model.getColumnCount(); i++) {
      TableColumn column = new TableColumn(i) {
        public Object getHeaderValue() { return getModel().getColumnName(getModelIndex()); }
      };
      addColumn(column);
      if (columns != null) columns.put(i, column);
    }
  }

  private int viewIndexOf(int modelColumn) {
    TableColumnModel cm = getColumnModel();
    for (int i = cm.getColumnCount() - 1; i >= 0; i--) if (cm.getColumn(i).getModelIndex() == modelColumn) return i;
    return -1;
  }

  public boolean isColumnVisible(int modelColumn) { return viewIndexOf(modelColumn) >= 0; }

  /** Hides a column, or shows it again at the place given by its model index */
  public void setColumnVisible(int modelColumn, boolean visible) {
    int view = viewIndexOf(modelColumn);
    if (visible == (view >= 0)) return;
    TableColumnModel cm = getColumnModel();
    if (!visible) {
      cm.removeColumn(cm.getColumn(view));
      return;
    }
    TableColumn column = columns.get(modelColumn);
    if (column == null) return;
    int target = 0;
    for (int i = 0; i < cm.getColumnCount(); i++) if (cm.getColumn(i).getModelIndex() < modelColumn) target = i + 1;
    cm.addColumn(column);
    cm.moveColumn(cm.getColumnCount() - 1, target);
  }

  /** Model indexes of the visible columns in their view order */
  public int[] getColumnLayout() {
    TableColumnModel cm = getColumnModel();
    int[] layout = new int[cm.getColumnCount()];
    for (int i = 0; i < layout.length; i++) layout[i] = cm.getColumn(i).getModelIndex();
    return layout;
  }

  /** Shows exactly the given model columns in the given order; null or empty keeps the columns */
  public void setColumnOrder(int[] order) {
    if (order == null || order.length == 0) return;
    TableColumnModel cm = getColumnModel();
    for (int i = cm.getColumnCount() - 1; i >= 0; i--) cm.removeColumn(cm.getColumn(i));
    for (int i = 0; i < order.length; i++) {
      TableColumn column = columns.get(order[i]);
      if (column != null && viewIndexOf(order[i]) < 0) cm.addColumn(column);
    }
    if (cm.getColumnCount() == 0) createDefaultColumnsFromModel();
  }

  /** Selects the row or cell of the item and scrolls to it; null selects the first row when none is */
  public void selectItem(ImageItem item) {
    if (item == null) {
      if (getSelectedRow() < 0 && getRowCount() > 0 && getColumnCount() > 0) changeSelection(0, 0, false, false);
      return;
    }
    TableModel model = getModel();
    int row = -1, column = 0;
    if (model instanceof ThumbnailTableModel) {
      int index = ((ThumbnailTableModel) model).indexOf(item);
      int n = model.getColumnCount();
      if (index >= 0) { row = index / n; column = index % n; }
    } else {
      for (int r = model.getRowCount() - 1; r >= 0 && row < 0; r--) if (model.getValueAt(r, 0) == item) row = r;
      column = Math.max(0, getSelectedColumn());
    }
    if (row < 0 || row >= getRowCount() || getColumnCount() == 0) return;
    changeSelection(row, Math.min(column, getColumnCount() - 1), false, false);
  }
}
