package app.dormetix;

import javax.swing.table.AbstractTableModel;

/**
* Base of the table models over a folder.
*/
@SuppressWarnings("serial")
public abstract class BaseTableModel extends AbstractTableModel {
}
