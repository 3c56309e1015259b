package app.dormetix;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * What the parts of the application share: its name and version, the catalogs, the parameters,
 * the main frame and the error reporting. Error levels are bits: 1 info, 2 user error,
 * 4 warning, 8 internal error; the constructor's level selects the ones reported.
 */
public class AppContext implements MessageLog {

  public final String appName;
  public final String version;
  private final LocaleCatalog catalog;
  private final LocaleCatalog htmlCatalog;
  private final ParameterFile config;
  private final BaseFrame owner;
  private final byte level;
  private boolean batchMode = false;

  /** @param source not used (null) */
  public AppContext(String appName, String version, Object source, LocaleCatalog catalog,
      ParameterFile config, BaseFrame owner, byte level) {
    this.appName = appName;
    this.version = version;
    this.catalog = catalog;
    this.config = config;
    this.owner = owner;
    this.level = level;
    this.htmlCatalog = new LocaleCatalog(owner, cz.ralronex.ppSee.api.Api.class, false);
  }

  // ---------------------------------------------------------------- catalogs and locale

  /** The catalog of the window texts. */
  public LocaleCatalog getLocalization() {
    return catalog;
  }

  /** The catalog of the generated album pages, in the language of parameter Htm.Language. */
  public LocaleCatalog getLocaleCatalog() {
    htmlCatalog.setLocale(getDateLocale());
    return htmlCatalog;
  }

  /** The language of the generated album pages (parameter Htm.Language: en, de or cs). */
  public Locale getDateLocale() {
    final String name = config.getString("Htm.Language").trim();
    return name.length() == 0 ? LocaleCatalog.ENGLISH : ImageUtils.parseLocale(name);
  }

  public Locale getLocale() {
    return catalog.getLocale();
  }

  /** The text of a message or title key; the key itself when it has no text. */
  public String translate(String key) {
    return catalog.getText(key);
  }

  /** Switches the application to the locale: the catalog, the saved name and the texts of the frame. */
  public void changeLocale(Locale locale) {
    catalog.setLocale(locale);
    config.setString("Gui.Locale", locale.toString());
    if (owner != null) {
      owner.setLocale(locale);
      if (owner.localeManager != null) {
        owner.localeManager.localize(catalog);
      }
    }
  }

  // ---------------------------------------------------------------- configuration and frame

  public ParameterFile getConfig() {
    return config;
  }

  public Component owner() {
    return owner;
  }

  /** The extended state of the frame (normal, maximized). */
  public int getFrameState() {
    return owner.getExtendedState();
  }

  public void setBatchMode(boolean batch) {
    batchMode = batch;
  }

  /** Shows the wait cursor over the frame. */
  public void startBusy() {
    if (owner != null) owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void endBusy() {
    if (owner != null) owner.setCursor(Cursor.getDefaultCursor());
  }

  // ---------------------------------------------------------------- errors

  public MessageLog messageLog() {
    return this;
  }

  public void log(String msg, Throwable t, byte level) {
    logError(msg, t, level);
  }

  /** Shows the error to the user (printed in batch mode or without a display). */
  public void showError(String msg, Throwable t) {
    showError(msg, t, (byte) 8);
  }

  public void showError(String msg, Throwable t, byte level) {
    logError(msg, t, level);
    if ((this.level & level) == 0 || batchMode || GraphicsEnvironment.isHeadless()) return;
    final String text = msg == null ? AppException.describe(t)
        : t == null ? msg : msg + "\n" + AppException.describe(t);
    JOptionPane.showMessageDialog(owner, text, translate("MsgError"), JOptionPane.ERROR_MESSAGE);
  }

  /** Reports an error that processing goes on after. */
  public void reportError(String msg, Throwable t) {
    reportError(msg, t, (byte) 4);
  }

  public void reportError(String msg, Throwable t, byte level) {
    logError(msg, t, level);
  }

  /** Writes the error to the log (stderr). */
  public void logError(String msg, Throwable t) {
    logError(msg, t, (byte) 4);
  }

  public void logError(String msg, Throwable t, byte level) {
    if ((this.level & level) == 0) return;
    System.err.println(appName + " ERROR: " + (msg == null ? AppException.describe(t) : msg));
    if (t != null) t.printStackTrace();
  }
}
