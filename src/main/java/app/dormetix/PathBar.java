/*
 * Lists a folder's ancestors, root first, followed by its sorted, non-hidden subfolders. setPath
 * rebuilds the list model and a parallel depths list together; the renderer uses depths to indent
 * each entry and bolds the current folder. A click on a cell or Enter on the selection calls open,
 * which shows the entry and then notifies the listener. model and depths must stay the same length
 * and in the same order.
 */
package app.dormetix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
* Shows the open folder as the chain of its parents followed by its subfolders; a click (or
* Enter) on an entry asks the listener to open it.
*/
@SuppressWarnings("serial")
public class PathBar extends JPanel {

  private final DefaultListModel model = new DefaultListModel();
  private final JList list = new JList(model);
  /**
   * Holds the indentation level of each model entry at the same index.
   */
  private final ArrayList<Integer> depths = new ArrayList<Integer>();
  private LinkerCallbacks listener;
  private File path;

  public PathBar(ResourceSource source) {
    super(new BorderLayout());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean sel, boolean focus) {
        File f = (File) value;
        super.getListCellRendererComponent(l, ImageUtils.getDisplayPath(f), index, sel, focus);
        // Indent is 4 + 12 px per level: with chain root, a, b, a subfolder of b has depth 3,
        // giving 40 px.
        setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 4 + 12 * depths.get(index), 1, 2));
        if (f.equals(path)) setFont(getFont().deriveFont(java.awt.Font.BOLD));
        setToolTipText(f.getPath());
        return this;
      }
    });
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int index = list.locationToIndex(e.getPoint());
        // locationToIndex also returns the nearest cell for points below the last entry; the
        // bounds check ignores clicks in the empty area.
        if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) open(index);
      }
    });
    list.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && list.getSelectedIndex() >= 0) {
          open(list.getSelectedIndex());
          e.consume();
        }
      }
    });
    add(new JScrollPane(list), BorderLayout.CENTER);
  }

  public void setListener(LinkerCallbacks listener) { this.listener = listener; }

  public File getPath() { return path; }

  /** Entries shown: the parents of the folder, the folder and its subfolders */
  public File[] getEntries() {
    File[] entries = new File[model.size()];
    model.copyInto(entries);
    return entries;
  }

  /** Shows the entry and asks the listener to open it */
  public void open(int index) {
    File f = (File) model.get(index);
    // Without a listener, or on the folder already shown, nothing happens.
    if (listener == null || f.equals(path)) return;
    setPath(f);
    listener.onFileOpenRequest(new FileOpenEvent(this, f));
  }

  /** Shows the folder (a file shows its folder) */
  public void setPath(File file) {
    // A file is replaced by its parent folder.
    if (file != null && file.isFile()) file = file.getParentFile();
    path = file == null ? null : file.getAbsoluteFile();
    model.clear();
    depths.clear();
    ArrayList<File> chain = new ArrayList<File>();
    // Inserting at the front puts the root first and the folder last.
    for (File f = path; f != null; f = f.getParentFile()) chain.add(0, f);
    for (int i = 0; i < chain.size(); i++) addEntry(chain.get(i), i);
    // With no path the file system roots are listed at depth 0, since the chain is empty.
    File[] children = path == null ? File.listRoots() : path.listFiles();
    // listFiles returns null when the folder cannot be listed, leaving only the chain.
    if (children != null) {
      Arrays.sort(children);
      for (int i = 0; i < children.length; i++) {
        if (children[i].isDirectory() && !children[i].isHidden()) addEntry(children[i], chain.size());
      }
    }
    // Selects the current folder, the last entry of the chain; with no path nothing is selected.
    int selected = chain.size() - 1;
    if (selected >= 0) {
      list.setSelectedIndex(selected);
      list.ensureIndexIsVisible(selected);
    }
  }

  private void addEntry(File f, int depth) {
    depths.add(depth);
    model.addElement(f);
  }
}
