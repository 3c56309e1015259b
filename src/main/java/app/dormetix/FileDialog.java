package app.dormetix;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A modal file choice over JFileChooser. Every extension but "*" gives a filter; "*" keeps the
 * filter of all files.
 */
public class FileDialog {

  final JFileChooser chooser;

  /** The title of the parameter file dialog: loading (true) or saving under a new name. */
  public static String titleFor(boolean load, AppContext context) {
    return context.translate(load ? ".Title.LoadParams" : ".Title.SaveParamsAs");
  }

  /**
   * @param startPath the file (or folder) the dialog starts at
   * @param extensions file extensions without the dot, "*" for all files
   * @param description the filters' description, null for the extension itself ("*.init")
   * @param directories true to choose folders instead of files
   */
  public FileDialog(String startPath, String[] extensions, String description, String title,
                    boolean directories, AppContext context) {
    chooser = new JFileChooser();
    chooser.setLocale(context.getLocale());
    chooser.setDialogTitle(title);
    chooser.setFileSelectionMode(directories ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
    chooser.setAcceptAllFileFilterUsed(false);
    for (String extension : extensions) {
      if ("*".equals(extension)) {
        chooser.addChoosableFileFilter(chooser.getAcceptAllFileFilter());
      } else {
        chooser.addChoosableFileFilter(new FileNameExtensionFilter(
            description == null ? "*." + extension : description, extension));
      }
    }
    if (chooser.getChoosableFileFilters().length > 0) {
      chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
    }
    if (startPath != null) {
      final File start = new File(startPath);
      if (start.isDirectory()) {
        chooser.setCurrentDirectory(start);
      } else {
        chooser.setCurrentDirectory(start.getParentFile());
        chooser.setSelectedFile(start);
      }
    }
  }

  /** Shows the dialog; the chosen file, or null when cancelled. */
  public File choose(Component owner) {
    return chooser.showDialog(owner, null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }
}
