package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message catalog over a resource bundle in a chosen locale. A key missing in a translation is
 * taken from the English base file. translate throws MissingResourceException for a missing key;
 * getText, getString, getMessage and format return the key itself instead.
 */
public class LocaleCatalog {

  public static final Locale ENGLISH = Locale.ENGLISH;
  public static final Locale GERMAN = Locale.GERMAN;
  public static final Locale CZECH = new Locale("cs");
  public static Locale defaultLocale = ENGLISH;

  /** Bundle of the application's window texts. */
  public static final String GUI_BUNDLE = "cz.ralronex.ppSee.PPSee";

  /** No fallback to the system locale: a missing translation uses the base (English) file. */
  private static final ResourceBundle.Control CONTROL =
      ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

  private final Object owner;
  private final String bundleName;
  private final boolean debug;
  private Locale locale = defaultLocale;

  /** The catalog of the frame's texts. */
  public LocaleCatalog(BaseFrame owner, boolean debug) {
    this(owner, GUI_BUNDLE, debug);
  }

  /** A catalog over the bundle named after the anchor class. */
  public LocaleCatalog(Object owner, Class anchor, boolean debug) {
    this(owner, anchor.getName(), debug);
  }

  private LocaleCatalog(Object owner, String bundleName, boolean debug) {
    this.owner = owner;
    this.bundleName = bundleName;
    this.debug = debug;
  }

  /**
   * The start locale: the saved name when it is one of the offered locales, else the system's
   * when it is one of them, else English.
   */
  public static Locale localeFor(PPSee holder, String name) {
    final Locale[] offered = holder.getLocales();
    final String[] languages = {
        name == null || name.trim().length() == 0 ? "" : ImageUtils.parseLocale(name.trim()).getLanguage(),
        Locale.getDefault().getLanguage()};
    for (String language : languages) {
      for (Locale l : offered) {
        if (l.getLanguage().equals(language)) return l;
      }
    }
    return ENGLISH;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }

  /** Sets the locale and translates the texts of the owner's components. */
  public void localize(Locale locale) {
    setLocale(locale);
    LocaleManager.localize(owner, this);
  }

  /** @throws MissingResourceException when the key (or the bundle) is missing */
  public String translate(String key) {
    return ResourceBundle.getBundle(bundleName, locale, LocaleCatalog.class.getClassLoader(), CONTROL).getString(key);
  }

  /** The text of the key, or the key itself when it is missing. */
  public String getText(String key) {
    try {
      return translate(key);
    } catch (MissingResourceException e) {
      if (debug) System.err.println("Missing text: " + bundleName + " " + locale + " " + key);
      return key;
    }
  }

  public String getString(String key) {
    return getText(key);
  }

  public String getMessage(String key) {
    return getText(key);
  }

  /** The text of the key with {0} replaced by the argument. */
  public String getMessage(String key, String arg) {
    return format(key, new String[] {arg});
  }

  /** The text of the key with {0}, {1}, ... replaced by the arguments (once, left to right). */
  public String getMessage(String key, String[] args) {
    return format(key, args);
  }

  public String format(String key, String arg) {
    return format(key, new String[] {arg});
  }

  public String format(String key, String[] args) {
    return ImageUtils.formatMessage(getText(key), args);
  }
}
