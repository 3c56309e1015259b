package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Edits the stored texts of the chosen files, or of the folder when no file is chosen.
 */
public class FileOperations {
  /** Catalog keys of the item fields: description, note, author, date */
  public static final String[] ITEM_FIELDS = {"Describe.Description", "Describe.Note", "Describe.Author", "Describe.Date"};
  /**
   * Catalog keys of the folder fields: title, label, prologue, date. The folder's title is stored
   * under AUTHOR and the album shows it as the author; the label is the album's title.
   */
  public static final String[] FOLDER_FIELDS = {"Describe.Author", "Describe.Title", "Describe.Prologue", "Describe.Date"};

  /** Shows the modal dialog; OK applies and saves the texts, Cancel changes nothing */
  public static void describe(PPSee owner, FolderModel folder, ImageSelection items) {
    boolean forFolder = items == null || items.size() == 0;
    LocaleCatalog lc = owner.getLocalization();
    String[] keys = forFolder ? FOLDER_FIELDS : ITEM_FIELDS;
    String[] shown = shownValues(folder, items);
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(2, 2, 2, 2);
    gc.anchor = GridBagConstraints.NORTHWEST;
    JTextComponent[] fields = new JTextComponent[keys.length];
    for (int i = 0; i < keys.length; i++) {
      // Description and note of files and the folder's prologue may hold several lines.
      boolean lines = forFolder ? i == 2 : i < 2;
      fields[i] = lines ? new JTextArea(shown[i], 4, 40) : new JTextField(shown[i], 40);
      fields[i].setName(keys[i]);
      gc.gridy = i;
      gc.gridx = 0;
      gc.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(lc.getString(keys[i])), gc);
      gc.gridx = 1;
      gc.fill = GridBagConstraints.BOTH;
      panel.add(lines ? new JScrollPane(fields[i]) : fields[i], gc);
    }
    JCheckBox overrides = new JCheckBox(lc.getString("Describe.DateOverrides"), folder.isDateOverridden());
    overrides.setName("Describe.DateOverrides");
    if (forFolder) {
      gc.gridy = keys.length;
      panel.add(overrides, gc);
    }
    String title = forFolder ? lc.format("Describe.FolderDialog", folder.getDisplayName().toString())
        : lc.format("Describe.FileDialog", items.size() == 1 ? items.get(0).getFile().getName() : items.size() + "");
    while (JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      String[] edited = new String[fields.length];
      for (int i = 0; i < fields.length; i++) edited[i] = fields[i].getText();
      try {
        apply(folder, items, shown, edited, overrides.isSelected());
        return;
      } catch (ParseException e) {
        JOptionPane.showMessageDialog(owner, lc.format("Describe.BadDate", edited[3]), title, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * The texts the dialog starts with; for several items a field shows their common value, or
   * nothing when they differ.
   */
  public static String[] shownValues(FolderModel folder, ImageSelection items) {
    if (items == null || items.size() == 0) {
      return new String[]{folder.getAuthor().toString(), folder.getLabel().toString(),
          folder.getDescription().toString(), ParameterFile.dateFormat.format(folder.getDate())};
    }
    String[] shown = null;
    for (int i = 0; i < items.size(); i++) {
      ImageItem im = items.get(i);
      String[] v = {im.getDescription().toString(), im.getNote().toString(), im.getAuthor().toString(),
          im.isDateUnset() ? "" : ParameterFile.dateFormat.format(im.getDate())};
      if (shown == null) shown = v;
      for (int k = 0; k < v.length; k++) if (!v[k].equals(shown[k])) shown[k] = "";
    }
    return shown;
  }

  /**
   * Sets the edited texts on the folder, or on each item the fields that differ from the shown
   * ones, saves them into the folder's parameter file and marks the folder changed. A date that
   * cannot be read throws before anything changes; a blank date clears it.
   */
  public static void apply(FolderModel folder, ImageSelection items, String[] shown, String[] edited,
      boolean dateOverridden) throws ParseException {
    Date date = null;
    if (edited[3].trim().length() > 0) {
      ParsePosition pos = new ParsePosition(0);
      date = ParameterFile.dateFormat.parse(edited[3].trim(), pos);
      if (date == null) throw new ParseException(edited[3], pos.getErrorIndex());
    }
    if (items == null || items.size() == 0) {
      folder.setAuthor(edited[0]);
      folder.setLabel(edited[1]);
      folder.setDescription(edited[2]);
      folder.setDate(date);
      folder.setDateOverridden(dateOverridden);
    } else {
      for (int i = 0; i < items.size(); i++) {
        ImageItem im = items.get(i);
        if (!edited[0].equals(shown[0])) im.setDescription(edited[0]);
        if (!edited[1].equals(shown[1])) im.setNote(edited[1]);
        if (!edited[2].equals(shown[2])) im.setAuthor(edited[2]);
        if (!edited[3].equals(shown[3])) im.setDate(date);
      }
    }
    new InitialFileLoader(folder, folder.messages).save();
    folder.setChanged(true);
  }
}
