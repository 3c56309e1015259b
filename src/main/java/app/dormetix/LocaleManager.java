package app.dormetix;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

/**
 * Keeps the windows which follow the application locale and translates their texts again.
 * A text's key comes from the component: a name starting with '.' is the key itself, a name
 * "~Name" gives the tooltip key ".Button.Name.TIP" (the text stays), a name "#" keeps the text;
 * otherwise the key is the kind (".Menu.", ".MenuItem.", ".Button.", ".Label.", ".Tab.") followed
 * by the letters and digits of the first (English) text. A missing key keeps the text.
 */
public class LocaleManager {

  /** Client property holding the text a component had before its first translation. */
  static final String ORIGINAL = "LocaleManager.original";

  private final List<Object> windows = new ArrayList<Object>();

  /** Registers a window (or any container) for re-localization. */
  public void bind(Object window) {
    if (window != null && !windows.contains(window)) {
      windows.add(window);
    }
  }

  public void unbind(Object window) {
    windows.remove(window);
  }

  /** Translates every bound window into the catalog's locale. */
  public void localize(LocaleCatalog catalog) {
    for (Object window : new ArrayList<Object>(windows)) {
      localize(window, catalog);
    }
  }

  /** Translates one window, its popups (LocaleHolder) and, for a help dialog, its page. */
  public static void localize(Object target, LocaleCatalog catalog) {
    if (target instanceof HelpDialog) {
      ((HelpDialog) target).localize();
      return;
    }
    if (target instanceof Component) {
      walk((Component) target, catalog);
    }
    if (target instanceof LocaleHolder) {
      for (Container popup : ((LocaleHolder) target).getComplementaryContainers()) {
        if (popup != null) {
          walk(popup, catalog);
        }
      }
    }
  }

  private static void walk(Component c, LocaleCatalog catalog) {
    final Locale locale = catalog.getLocale();
    if (locale != null && !locale.equals(c.getLocale())) {
      c.setLocale(locale);
    }
    final String name = c.getName();
    if (c instanceof AbstractButton || c instanceof JLabel) {
      if (name != null && name.startsWith("~")) {
        final String tip = lookup(catalog, ".Button." + name.substring(1) + ".TIP");
        if (tip != null) {
          ((JComponent) c).setToolTipText(tip);
        }
      } else if (!"#".equals(name)) {
        final String key = name != null && name.startsWith(".") ? name : keyFor((JComponent) c);
        final String text = key == null ? null : lookup(catalog, key);
        if (text != null) {
          setText(c, text);
        }
      }
    }
    if (c instanceof JTabbedPane) {
      final JTabbedPane tabs = (JTabbedPane) c;
      for (int i = 0; i < tabs.getTabCount(); i++) {
        final Component page = tabs.getComponentAt(i);
        if (page instanceof JComponent) {
          final JComponent tab = (JComponent) page;
          if (tab.getClientProperty(ORIGINAL + ".tab") == null && tabs.getTitleAt(i) != null) {
            tab.putClientProperty(ORIGINAL + ".tab", tabs.getTitleAt(i));
          }
          final String text = lookup(catalog, ".Tab." + compact((String) tab.getClientProperty(ORIGINAL + ".tab")));
          if (text != null) {
            tabs.setTitleAt(i, text);
          }
        }
      }
    }
    if (c instanceof JMenu) {
      walk(((JMenu) c).getPopupMenu(), catalog);
    } else if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        walk(child, catalog);
      }
    }
  }

  /** The key of a component's text, from the text it had before its first translation. */
  static String keyFor(JComponent c) {
    String original = (String) c.getClientProperty(ORIGINAL);
    if (original == null) {
      original = c instanceof AbstractButton ? ((AbstractButton) c).getText() : ((JLabel) c).getText();
      if (original == null || compact(original).length() == 0) {
        return null;
      }
      c.putClientProperty(ORIGINAL, original);
    }
    final String kind = c instanceof JMenu ? ".Menu." : c instanceof JMenuItem ? ".MenuItem."
        : c instanceof JLabel ? ".Label." : ".Button.";
    return kind + compact(original);
  }

  /** Letters and digits of a text: "Change Look & Feel" gives "ChangeLookFeel". */
  static String compact(String text) {
    final StringBuilder b = new StringBuilder();
    for (char ch : String.valueOf(text).toCharArray()) {
      if (Character.isLetterOrDigit(ch)) {
        b.append(ch);
      }
    }
    return b.toString();
  }

  private static String lookup(LocaleCatalog catalog, String key) {
    try {
      return catalog.translate(key);
    } catch (MissingResourceException e) {
      return null;
    }
  }

  private static void setText(Component c, String text) {
    if (c instanceof AbstractButton) {
      ((AbstractButton) c).setText(text);
    } else {
      ((JLabel) c).setText(text);
    }
  }
}
