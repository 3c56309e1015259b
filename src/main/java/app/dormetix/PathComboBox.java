package app.dormetix;

import javax.swing.JComboBox;

/**
* Editable combo box of the folder history; its items are folders (File).
*/
@SuppressWarnings("serial")
public class PathComboBox extends JComboBox {

  public PathComboBox() {
    super();
    setEditable(true);
  }

  /** Adds a folder once: an entry already held is not added again */
  public void addItem(Object item) {
    for (int i = getItemCount() - 1; i >= 0; i--) if (getItemAt(i).equals(item)) return;
    super.addItem(item);
  }

  /** Sets the editor text without choosing an item */
  public void setText(String text) { getEditor().setItem(text); }

  /** The editor text */
  public String getText() {
    Object text = getEditor().getItem();
    return text == null ? "" : text.toString();
  }
}
