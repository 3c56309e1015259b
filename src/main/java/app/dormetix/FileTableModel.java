package app.dormetix;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
* This class is a model for image files list table in UI GUI. This class
* works with model of list of files.
*/
@SuppressWarnings("serial")
public class FileTableModel extends BaseTableModel {

    // ########################### COLUMN CONSTANS #####################
  
  public static final String[] columnNames =  {
        "FileName",
        "Path",
        "Size",
					"Modified",
          "Type",
				  "Area",
          "Created",
	    		"Description",
        "Note",
          "Author",
        "UNDEFINED",
    };
  
  /** Localized column titles */
  public final String[] localizedColumnNames =  new String[columnNames.length-1];
         
  /** Method return a ARRAY definition key for appropriet column */
  public static final String getColumnKey(int anIndex) { return columnNames[anIndex<0?columnNames.length-1:anIndex]; }
  
  /**
   * The search starts before the final "UNDEFINED" entry, so that entry is never matched. A
   * missing key gives -1.
   */
  public static final byte columnIndex(String aKey) {
    int i = columnNames.length-2;
    for (; i >=0; i--) if (columnNames[i].equals(aKey)) break;
    return (byte)i;
  }
	// ###################### FIELDS AND CONSTRUCTORS #############################

  /**
  * Folder model with the data of the table.
  */
  private FolderModel data = null;

  /** Control table for this model. */
  private JTable table;
  
  /**
  * Constructor for ued model table.
  */
  public FileTableModel(JTable atable, FolderModel aData) {
    
    // 1. Fixup constructor parameters
    if (aData == null) {
      // A null model is only reported; construction goes on and later row queries will throw.
      JOptionPane.showMessageDialog (null, "aData is not available ...", "INFO", JOptionPane.INFORMATION_MESSAGE); 
      try {
        throw    new Exception ("BAD PARAMETER aData : "+aData);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    
    // 2. Set class parameters
    table = atable;
    data = aData;
  }
  
  /** Method sets the localized column titles */
  public void localize (LocaleCatalog adictionary) {
    // The array is one shorter than columnNames, so "UNDEFINED" never gets a visible column.
    for (int i=0; i < localizedColumnNames.length; i++) {
      localizedColumnNames[i] = (adictionary == null 
        ?columnNames[i]
        :adictionary.getText("t."+columnNames[i]));
    }
    table.getTableHeader().repaint();
  }

       		// ################### Overrided JTABLE events ########################
	/**
	* Method returns a column name.
	*/
  public final String getColumnName (int aColumn) { return localizedColumnNames [aColumn]; }

  public static final Class stringClass = String.class;
	public final Class getColumnClass(int aCol) {return stringClass;}

  /** Return count of column */
	public int getColumnCount() { return localizedColumnNames.length; }
  
  /** 
  * Method return an edcit ability (true) or not (false).
  */
  public boolean isCellEditable(int aRowIndex, int aColumnIndex) {  return false; }
  
  /**
  * Method must be a read/allow access for data cash store.
  */
  public Object getValueAt(int aRowIndex, int aColumnIndex) {
    // Every column returns the whole ImageItem from the complete list; the renderers pick out the
    // field.
    return aRowIndex < 0 ? null : data.getItem(0, aRowIndex);
  }

  public void setValueAt(Object value, int row, int col) {
    // Empty. The fact is JTable is not editable for user
  }
  
  /**
  * Return count of rows (size of the complete list of files).
  */
  public int getRowCount() { return data.getListSize(0);}

	public int indexOfFile(File aFile) {
		Object obj = null;
		// Starts at getRowCount(), one past the last row, which getItem maps to null. If nothing
		// matches, the result is -1.
		int idx = getRowCount();
		for (; idx >=0; idx--) {
			obj = getValueAt(idx, 0);
			if (obj != null && ((ImageItem)obj).getFile().equals(aFile)) break;
		}
		return idx;
	}
}
