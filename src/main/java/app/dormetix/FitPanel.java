/*
 * Builds the album setup view: a tabbed form with one editor per parameter listed in TABS, the
 * widget kind chosen from CHOICES, DATE_FORMATS or the shape of the parameter's default value.
 * Every editor is registered with a PopupMenuHandler built over the settings' ParameterFile, and
 * handler.loadValues shows the file's values again. The start values reach handler.last only when
 * prepare ran before the constructor. Generate runs AlbumGenerator on its own thread over the open
 * folder's checked items, or all displayed ones, and passes progress and errors to the owner on
 * the event thread. Close and Escape hand the window back to the browser.
 */
package app.dormetix;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import cz.ralronex.ppSee.PPSee;

/**
 * The setup panel (card 4 of the main window): one editor per album parameter of the settings'
 * ParameterFile, a Generate button writing the album of the open folder and a Close button.
 */
@SuppressWarnings("serial")
public class FitPanel extends JPanel implements ValuesProvider {

  /** Version of the parameter file the editors are written for (1.11). */
  public static final int FILE_VERSION = 111;

  /** Tabs: a catalog key of the title followed by the parameters shown on it. */
  static final String[][] TABS = {
    {"Fit.Tab.Album", "Htm.Template", "Htm.Language", "Htm.TitleColor", "Htm.HeaderDate", "Htm.HeaderDateFormat",
      "Htm.HeaderAuthor", "Htm.HeaderDescription", "Htm.HeaderLogo", "Htm.HeaderLogoURL", "Htm.HeaderLogoSize",
      "Htm.HeaderLogoResize", "Htm.HeaderLogoResizeS", "Htm.Link2Exit", "Htm.Link2ExitUrl", "Htm.BasicHtmlPage",
      "Htm.Separator1", "Htm.Separator2", "Htm.FooterText", "Htm.SortLevel.1", "Htm.SortDesc.1", "Htm.SortLevel.2",
      "Htm.SortDesc.2", "Htm.SortLevel.3", "Htm.SortDesc.3"},
    {"Fit.Tab.Index", "Htm.CountThumbsOfPage", "Htm.ThumbSize", "Htm.ThumbResize", "Htm.ThumbResizeS",
      "Htm.ThumbDescription", "Htm.ThumbTootip", "Htm.ThumbTootipTxt", "Htm.ThumbImgBW", "Htm.NavigStyle",
      "Htm.NavigImgGroup", "Htm.NavigImgLink"},
    {"Fit.Tab.Detail", "Htm.PictSize", "Htm.PictResize", "Htm.PictResizeS", "Htm.DetailTootip", "Htm.DetailTootipTxt",
      "Htm.LinkToOriginal", "Htm.CopyOriginalPictures", "Htm.DetailImgBW", "Htm.EDetailDescr", "Htm.SignMark",
      "Htm.SignMarkColorFg", "Htm.SignMarkColorBg", "Htm.SignMarkSize"},
    {"Fit.Tab.Exif", "Htm.EAuthor", "Htm.EAuthorDiff", "Htm.EFileName", "Htm.EUserTitle", "Htm.EUserDescription",
      "Htm.EDateOriginal", "Htm.EDateFormat", "Htm.EExposureTime", "Htm.EApeture", "Htm.EIso", "Htm.EOrigPictSize",
      "Htm.ESourcePictSize", "Htm.ECameraMake", "Htm.ECameraModel", "Htm.EFirmwareVersion", "Htm.EImageNumber",
      "Htm.EOwnerName", "Htm.ECompressionT", "Htm.EMeteringMode", "Htm.EVersion"},
    {"Fit.Tab.Show", "Htm.SlideShow", "Htm.ShowIcon", "Htm.ShowTimeInterval", "Htm.ShowSlideOrder", "Htm.TransEnabled",
      "Htm.TransType", "Htm.TransTime", "Htm.SlideDescr", "Htm.ShowFinalIcon", "Htm.ShowFinalDescr"},
    {"Fit.Tab.Look", "Htm.BgColorType", "Htm.FgColor", "Htm.BgColor", "Htm.ColorLink", "Htm.BorderColorSet",
      "Htm.BorderColor", "Htm.PaddingColorSet", "Htm.PaddingColor", "Htm.SlideBorderColorSet", "Htm.SlideBorderColor",
      "Htm.MonochromeToneSet", "Htm.MonochromeTone", "Htm.BgTextureInt", "Htm.BgTextureExt", "Htm.JpgCompress",
      "Htm.ImgHqResampling", "Htm.ImgSharpenD", "Htm.ImgSharpenT"},
  };

  /** Parameters with a fixed set of values, shown in a combo box. */
  static final Map<String, String[]> CHOICES = new HashMap<String, String[]>();
  static {
    // The three resize parameters share the ImageSize mode list; the three sort levels share one
    // list whose first entry is the empty string.
    String[] resize = ImageSize.MODES;
    String[] sort = {"", "FileName", "Path", "Size", "Modified", "Type", "Area", "Created", "Description", "Note", "Author"};
    CHOICES.put("Htm.Template", new String[]{"BASIC", "DESCR", "USER"});
    CHOICES.put("Htm.Language", new String[]{"en", "de", "cs"});
    CHOICES.put("Htm.NavigStyle", new String[]{"0", "1", "2"});
    CHOICES.put("Htm.TransType", new String[]{"Fade", "Forbid"});
    CHOICES.put("Htm.BgColorType", new String[]{"0", "1", "2"});
    CHOICES.put("Htm.ThumbResize", resize);
    CHOICES.put("Htm.PictResize", resize);
    CHOICES.put("Htm.HeaderLogoResize", resize);
    CHOICES.put("Htm.SortLevel.1", sort);
    CHOICES.put("Htm.SortLevel.2", sort);
    CHOICES.put("Htm.SortLevel.3", sort);
  }

  /** Parameters edited through DateFormatPanel. */
  static final String[] DATE_FORMATS = {"Htm.HeaderDateFormat", "Htm.EDateFormat"};

  /** The values of the parameters at start, restored by "Set last". */
  private static Map<String, String> startValues = null;

  public final AppContext context;
  public final PPSee owner;
  public final ParameterFile parameters;
  public final PopupMenuHandler handler;
  private final LocaleCatalog catalog;
  /**
   * A field so that generate can disable it during a run and addNotify can focus it.
   */
  private final JButton generateButton;

  /** Keeps the values the parameters have at start, before the views are built. */
  public static void prepare(AppContext aContext) {
    // Reads the same ParameterFile the constructor builds the editors over, taken through the
    // owner's settings.
    ParameterFile file = ((PPSee) aContext.owner()).settings.getParameters();
    startValues = new HashMap<String, String>();
    for (String[] tab : TABS) {
      // Index 0 of each tab row is its title key, so parameters start at index 1.
      for (int i = 1; i < tab.length; i++) startValues.put(tab[i], file.getString(tab[i]));
    }
  }

  public FitPanel(AppContext aContext) {
    context = aContext;
    owner = (PPSee) context.owner();
    parameters = owner.settings.getParameters();
    catalog = context.getLocalization();
    handler = new PopupMenuHandler(parameters, FILE_VERSION, context, this);
    // putAll overwrites any entries the handler already holds for these keys; without a prior
    // prepare, handler.last keeps only what the handler itself put there.
    if (startValues != null) handler.last.putAll(startValues);

    setLayout(new BorderLayout());
    JTabbedPane tabs = new JTabbedPane();
    for (String[] tab : TABS) {
      JPanel page = new JPanel(new GridBagLayout());
      // The row is the parameter's position in its tab row, so editors start at gridy 1.
      for (int i = 1; i < tab.length; i++) addEditor(page, tab[i], i);
      GridBagConstraints rest = new GridBagConstraints();
      // An empty label on the row after the last editor takes all spare height (weighty 1),
      // keeping the editors packed at the top of the scroll pane.
      rest.gridy = tab.length;
      rest.weighty = 1.0;
      page.add(new JLabel(), rest);
      tabs.addTab(catalog.getString(tab[0]), new JScrollPane(page));
    }
    add(tabs, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    generateButton = new JButton(catalog.getString("Fit.Generate"));
    generateButton.addActionListener(e -> generate());
    buttons.add(generateButton);
    JButton closeButton = new JButton(catalog.getString("Fit.Close"));
    closeButton.addActionListener(e -> close());
    buttons.add(closeButton);
    add(buttons, BorderLayout.SOUTH);

    // WHEN_IN_FOCUSED_WINDOW lets Escape close the panel wherever the focus is inside its window,
    // not only when the panel itself is focused.
    getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
    getActionMap().put("close", new AbstractAction() {
      public void actionPerformed(ActionEvent e) { close(); }
    });
  }

  /** Adds the label and the editor of a parameter; the kind of editor follows the default value. */
  private void addEditor(JPanel aPage, String aKey, int aRow) {
    String label = catalog.getString("Fit." + aKey);
    // The default, not the current value, decides the widget kind, so it does not depend on what
    // the user stored; trim lets a padded default still match the patterns below.
    String value = parameters.getDefaultString(aKey).trim();
    JComponent view;
    try {
      // Order matters: listed choice and date-format keys are tested before the value patterns, so
      // such a key with a numeric default still gets a combo box or button, not a spinner.
      if (CHOICES.containsKey(aKey)) {
        JComboBox<String> combo = new JComboBox<String>(CHOICES.get(aKey));
        // The renderer gets a per-key prefix, e.g. ".ComboBox.Htm.Template." for the template
        // combo.
        combo.setRenderer(new ComboBoxRenderer(context, catalog, ".ComboBox." + aKey + "."));
        handler.registerComponent(aKey, view = combo);
      } else if (Arrays.asList(DATE_FORMATS).contains(aKey)) {
        JButton button = new JButton();
        new ParameterButton(button, ParameterButton.DATE_FORMAT, label, context);
        handler.registerComponent(aKey, view = button);
      } else if (value.matches("#[0-9A-Fa-f]{6}")) {
        JButton button = new JButton();
        new ParameterButton(button, ParameterButton.COLOR, label, context);
        handler.registerComponent(aKey, view = button);
      } else if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
        handler.registerComponent(aKey, view = new JCheckBox());
      } else if (value.matches("\\d+\\s*,\\s*\\d+")) {
        JSpinner width = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
        JSpinner height = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
        view = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        view.add(width);
        view.add(new JLabel(" x "));
        view.add(height);
        handler.registerSpinners(aKey, width, height);
      } else if (value.matches("-?\\d+")) {
        handler.registerComponent(aKey, view = new JSpinner(new SpinnerNumberModel(0, -99999, 99999, 1)));
      } else {
        handler.registerComponent(aKey, view = new JTextField(30));
      }
    } catch (AppException ex) {
      // A registration failure is reported under the key and the parameter gets no label or
      // editor, leaving its grid row empty.
      context.reportError(aKey, ex);
      return;
    }
    // Every kind of view carries the parameter key as its name, including the panel around a size
    // pair.
    view.setName(aKey);
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = aRow;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(2, 10, 2, 5);
    JLabel title = new JLabel(label);
    // The tooltip shows the raw parameter key behind the translated label.
    title.setToolTipText(aKey);
    aPage.add(title, c);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = aRow;
    c.anchor = GridBagConstraints.WEST;
    // Only the editor column has weightx, so it takes all extra width and the labels stay at their
    // preferred width, right-aligned against the editors.
    c.weightx = 1.0;
    c.insets = new Insets(2, 0, 2, 10);
    aPage.add(view, c);
  }

  /** Takes the keyboard focus when shown, so that Esc reaches the panel. */
  @Override public void addNotify() {
    super.addNotify();
    // Deferred with invokeLater so the request runs after the panel has been added and made
    // displayable.
    SwingUtilities.invokeLater(() -> generateButton.requestFocusInWindow());
  }

  /** Shows the values of the parameter file again after the popup menu restored some. */
  public void refreshGuiAfterLinkerModification() {
    handler.loadValues();
  }

  /** Writes the album of the open folder (its checked items, else all) into Sys.HtmlDefaultSDir inside it. */
  public void generate() {
    final FolderModel folder = owner.folder;
    // Checked items take precedence; with none checked the whole display copy is used, which may
    // itself be empty.
    final ImageSelection images = folder.getCheckedCount() > 0 ? folder.getCheckedItems() : folder.getDisplayCopy();
    // The output folder is resolved inside the open folder, e.g. a Sys.HtmlDefaultSDir of "html"
    // in /photos gives /photos/html.
    final File outDir = new File(folder.getFolder(), parameters.getString("Sys.HtmlDefaultSDir"));
    // At least 1, so the percentage below never divides by zero when the selection is empty.
    final int total = Math.max(1, images.size());
    final ProgressListener listener = new ProgressListener() {
      private int done = 0;
      public void onItem(Object item) {
        // Clamped to 1..99: with 4 items the calls give 25, 50, 75 and then 99 instead of 100, so
        // this method never reports 100.
        final int percent = Math.max(1, Math.min(99, ++done * 100 / total));
        // The listener is called on the generator thread, so the owner is only touched through
        // invokeLater on the event thread.
        SwingUtilities.invokeLater(() -> owner.onProgress(percent, item));
      }
      public void onProgress(final int value, final Object result) {
        SwingUtilities.invokeLater(() -> {
          // A value of 0 is passed to the owner's progress unchanged; any other value is treated
          // as a failure, its result becoming both the progress panel message and the error shown,
          // with the result as cause when it is a Throwable.
          if (value == 0) {
            owner.onProgress(0, result);
          } else {
            owner.getProgressPanel().setMessage(String.valueOf(result));
            context.showError(String.valueOf(result), result instanceof Throwable ? (Throwable) result : null);
          }
        });
      }
      // Step counts and repaint requests are ignored by this listener.
      public void onStep(int step) { }
      public void repaint() { }
    };
    // Disabled until the thread ends, so a second click cannot start another generator while one
    // is running.
    generateButton.setEnabled(false);
    new Thread(() -> {
      try {
        new AlbumGenerator(listener, context, folder, images, parameters, outDir, false).run();
      } catch (Throwable t) {
        // The generator has reported the failure to the listener before throwing it.
        context.logError("Album generation failed", t);
      } finally {
        // Re-enabled in finally, on the event thread, whether the run ended normally or threw.
        SwingUtilities.invokeLater(() -> generateButton.setEnabled(true));
      }
    }, "AlbumGenerator").start();
  }

  /** Returns to the browser. */
  public void close() {
    // Leaves the toolbar mode for card 4 first, then gives the focus back to the browser's current
    // view.
    owner.setToolbarMode(false, 4);
    owner.focusCurrentView();
  }
}
