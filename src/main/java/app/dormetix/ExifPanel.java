package app.dormetix;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifDirectoryBase;
import com.drew.metadata.exif.ExifInteropDirectory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
* The "Exif" tab: the EXIF tags of the current image, read with metadata-extractor.
*/
@SuppressWarnings("serial")
public class ExifPanel extends JPanel {

  private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Directory", "Tag", "Value"}, 0) {
    public boolean isCellEditable(int row, int column) { return false; }
  };
  private ImageItem shown;

  public ExifPanel() {
    super(new BorderLayout());
    JTable table = new JTable(model);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  /** Lists the tags of the item; empty for null, a folder or a file without EXIF */
  public void setImage(ImageItem item) {
    if (item == shown && item != null) return;
    shown = item;
    model.setRowCount(0);
    List<String[]> rows = readTags(item);
    for (int i = 0; i < rows.size(); i++) model.addRow(rows.get(i));
  }

  /** Rows {directory, tag, value} of the EXIF directories of the item */
  public static List<String[]> readTags(ImageItem item) {
    List<String[]> rows = new ArrayList<String[]>();
    if (item == null || !item.isImage()) return rows;
    try {
      Metadata metadata = ImageMetadataReader.readMetadata(item.getFile());
      for (Directory d : metadata.getDirectories()) {
        if (d instanceof ExifDirectoryBase) {
          // The interoperability tags are named by InteropDirectory, the others by their own directory
          Directory names = d instanceof ExifInteropDirectory ? new InteropDirectory() : d;
          for (Tag tag : d.getTags()) rows.add(new String[] {names.getName(), names.getTagName(tag.getTagType()), tag.getDescription()});
        }
      }
    } catch (Throwable e) {
      // an unreadable file has no tags to show
    }
    return rows;
  }
}
