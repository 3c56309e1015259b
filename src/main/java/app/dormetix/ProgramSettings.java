package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JComboBox;

/**
 * The user's settings, kept in the parameter file (Gui.* keys): the file from "-init <file>",
 * else the per-user file of ImageUtils.resolveConfigFile.
 */
public class ProgramSettings {

  /** The key of the licence; it has no value in any file, so the program stays unregistered. */
  public static final String LICENCE_KEY = "Sys.Licence";

  /** Most folders kept in the history. */
  static final int MAX_FOLDERS = 20;

  private final ParameterFile parameters;
  private final AppContext context;

  public ProgramSettings(ParameterFile parameters, AppContext context, File settingsFile) {
    this.parameters = parameters;
    this.context = context;
    parameters.setFile(settingsFile);
    if (settingsFile != null && settingsFile.isFile()) {
      try {
        parameters.load();
      } catch (Throwable t) {
        context.reportError("Can't read the settings " + settingsFile, t);
      }
    }
  }

  /** The file after "-init", else the user's PPSee.ini. */
  public static File resolveSettingsFile(AppContext context, String[] args) {
    final int i = ImageUtils.lastIndexOfString(args, "-init");
    if (i >= 0 && i + 1 < args.length) return new File(args[i + 1]);
    return ImageUtils.resolveConfigFile(context.owner(), true);
  }

  public boolean hasSettingsFile() {
    return parameters.getFile() != null && parameters.getFile().isFile();
  }

  public void setBatchMode(boolean batch) {
    context.setBatchMode(batch);
  }

  public ParameterFile getParameters() {
    return parameters;
  }

  public boolean isShowHidden() {
    return parameters.getBoolean("Gui.ShowHidden");
  }

  public String getLocaleName() {
    return parameters.getString("Gui.Locale");
  }

  public boolean isMaximalArea() {
    return parameters.getBoolean("Gui.MaximalArea");
  }

  public void setMaximalArea(boolean maximal) {
    parameters.setString("Gui.MaximalArea", String.valueOf(maximal));
  }

  /** Adds the saved folders (File items) to the combo box. */
  public void fillFolderList(JComboBox box) {
    for (String path : parameters.getString("Gui.FolderList").split(File.pathSeparator)) {
      if (path.length() > 0) box.addItem(new File(path));
    }
  }

  /** Keeps the last MAX_FOLDERS distinct folders of the combo box, the newest last. */
  public void saveFolderList(JComboBox box) {
    final LinkedHashSet<String> paths = new LinkedHashSet<String>();
    for (int i = 0; i < box.getItemCount(); i++) {
      final String path = new File(String.valueOf(box.getItemAt(i))).getAbsolutePath();
      paths.remove(path);
      paths.add(path);
    }
    final List<String> list = new ArrayList<String>(paths);
    parameters.setString("Gui.FolderList",
        String.join(File.pathSeparator, list.subList(Math.max(0, list.size() - MAX_FOLDERS), list.size())));
  }

  /** The saved column order, or null when none is saved. */
  public int[] getColumnOrder() {
    final String text = parameters.getString("Gui.ColumnOrder").trim();
    if (text.length() == 0) return null;
    final String[] parts = text.split(",");
    final int[] order = new int[parts.length];
    for (int i = 0; i < parts.length; i++) order[i] = Integer.parseInt(parts[i].trim());
    return order;
  }

  public void setColumnOrder(int[] order) {
    final StringBuilder b = new StringBuilder();
    for (int i = 0; i < order.length; i++) b.append(i > 0 ? "," : "").append(order[i]);
    parameters.setString("Gui.ColumnOrder", b.toString());
  }

  /** Stores the normal bounds of the window, "x,y,width,height". */
  public void saveLayout(PPSee frame, ResizeListener listener) {
    final Rectangle r = listener.getBounds();
    parameters.setString("Gui.Bounds", r.x + "," + r.y + "," + r.width + "," + r.height);
  }

  /** Stores the extended state of the frame (AppContext.getFrameState()). */
  public void saveFrameState(int state) {
    parameters.setString("Gui.FrameState", String.valueOf(state));
  }

  /** Writes the settings to their file. */
  public void store() {
    try {
      parameters.save();
    } catch (Throwable t) {
      context.showError("Can't save the settings " + parameters.getFile(), t);
    }
  }
}
