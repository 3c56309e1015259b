package app.dormetix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A parameter edited through a dialog opened by a JButton: a colour (colour chooser) or a date
 * format (DateFormatPanel). The value is kept as the client property VALUE of the button, so a
 * ParameterBinder sees every change as a property change.
 */
public class ParameterButton implements ActionListener {

  public static final String VALUE = "ParameterButton.value";
  public static final byte COLOR = 1;
  public static final byte DATE_FORMAT = 2;

  public final JButton button;
  public final byte kind;
  private final String title;
  private final AppContext context;

  public ParameterButton(JButton aButton, byte aKind, String aTitle, AppContext aContext) {
    button = aButton;
    kind = aKind;
    title = aTitle;
    context = aContext;
    button.putClientProperty(ParameterButton.class, this);
    button.addActionListener(this);
  }

  /** The parameter editor that owns the button, or null. */
  public static ParameterButton forButton(JButton aButton) {
    Object owner = aButton.getClientProperty(ParameterButton.class);
    return owner instanceof ParameterButton ? (ParameterButton) owner : null;
  }

  public String getValue() { return (String) button.getClientProperty(VALUE); }

  public void setValue(String aValue) {
    button.setText(aValue);
    if (kind == COLOR) {
      Color color = toColor(aValue);
      button.setIcon(color == null ? null : new Swatch(color));
    }
    button.putClientProperty(VALUE, aValue);
  }

  /** Opens the dialog; a chosen value replaces the current one. */
  public void actionPerformed(ActionEvent e) {
    String value;
    if (kind == COLOR) {
      Color color = JColorChooser.showDialog(button, title, toColor(getValue()));
      value = color == null ? null : "#" + ImageUtils.toHexString(color).toUpperCase();
    } else {
      value = DateFormatPanel.formatDate(getValue(), context);
    }
    if (value != null) setValue(value);
  }

  private Color toColor(String aValue) {
    try {
      return ImageUtils.parseColor(aValue);
    } catch (AppException ex) {
      context.reportError(null, ex);
      return null;
    }
  }

  /** A small square of the colour shown on the button. */
  private static class Swatch implements Icon {
    private final Color color;
    Swatch(Color aColor) { color = aColor; }
    public int getIconWidth() { return 14; }
    public int getIconHeight() { return 14; }
    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(color);
      g.fillRect(x, y, 14, 14);
      g.setColor(Color.black);
      g.drawRect(x, y, 13, 13);
    }
  }
}
