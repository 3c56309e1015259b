package app.dormetix;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Shows a ValueEditor in a modal OK/Cancel dialog and gives back its value.
 */
public class ValueResolver {

  private final String initial;
  private final AppContext context;
  private final ValueEditor editor;

  public ValueResolver(String initial, AppContext context, ValueEditor editor) {
    this.initial = initial;
    this.context = context;
    this.editor = editor;
  }

  /** @return the edited value; null when cancelled or when the editor holds no valid value */
  public Object resolve() {
    editor.setValue(initial);
    Component view = (Component) editor;
    view.setPreferredSize(new Dimension(600, 440));
    JOptionPane pane = new JOptionPane(view, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    JDialog dialog = pane.createDialog(context.owner(), context.getLocalization().getString("Fit.EditValue"));
    dialog.setResizable(true);
    dialog.setVisible(true);
    dialog.dispose();
    Object choice = pane.getValue();
    return choice instanceof Integer && ((Integer) choice).intValue() == JOptionPane.OK_OPTION ? editor.getValue() : null;
  }
}
