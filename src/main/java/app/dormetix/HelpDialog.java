package app.dormetix;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import cz.ralronex.ppSee.PPSee;

/**
 * The help window of a frame: the help page (html/help.htm beside the frame's class) in the
 * current language, the English page when that language has none. Links are followed inside it.
 */
public class HelpDialog extends JDialog {

  /** The help page name, resolved by ImageUtils.getHelpUrl. */
  public static final String PAGE = "help.htm";

  private static final Map<BaseFrame, HelpDialog> DIALOGS = new WeakHashMap<BaseFrame, HelpDialog>();

  private final BaseFrame frame;
  private final AppContext context;
  final JEditorPane pane = new JEditorPane();

  private HelpDialog(BaseFrame owner, AppContext aContext) {
    super(owner, false);
    frame = owner;
    context = aContext;
    pane.setEditable(false);
    pane.addHyperlinkListener(e -> {
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        display(e.getURL());
      }
    });
    getContentPane().add(new JScrollPane(pane));
    setSize(new Dimension(620, 520));
    setLocationRelativeTo(owner);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
  }

  /** The frame's help dialog, or null when it has not been opened. */
  public static HelpDialog forFrame(BaseFrame frame) {
    return DIALOGS.get(frame);
  }

  /** Shows the help page (F1, toolbar "?"); the dialog follows later language changes. */
  public static void open(PPSee owner, AppContext context) {
    HelpDialog dialog = DIALOGS.get(owner);
    if (dialog == null) {
      dialog = new HelpDialog(owner, context);
      DIALOGS.put(owner, dialog);
      if (owner.localeManager != null) {
        owner.localeManager.bind(dialog);
      }
    }
    dialog.localize();
    dialog.setVisible(true);
    dialog.toFront();
  }

  /** The help page URL in the current language, else the English one. */
  URL pageUrl() {
    URL url = ImageUtils.getHelpUrl(PAGE, frame.getClass(), context.getLocale());
    return url != null ? url : ImageUtils.getHelpUrl(PAGE, frame.getClass(), null);
  }

  /** Sets the title and loads the page of the current language. */
  public void localize() {
    setTitle(context.translate(".Title.Help"));
    setLocale(context.getLocale());
    display(pageUrl());
  }

  private void display(URL url) {
    try {
      pane.setPage(url);
    } catch (IOException | RuntimeException ex) {
      context.logError("Can't show help: " + url, ex);
    }
  }
}
