package app.dormetix;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Binds editors to the parameters of a ParameterFile: an editor shows the value of its parameter
 * and every change goes into the file at once. Editors: a toggle button (check box), a spinner, a
 * combo box (items are the values), a text component, a JButton of a ParameterButton, and a pair
 * of spinners for a "width,height" value.
 */
public class ParameterBinder {

  public final ParameterFile parameters;
  public final int fileVersion;

  /** The values "Set last" restores: the value of each parameter when it was registered, unless given before. */
  public final Map<String, String> last = new HashMap<String, String>();

  /** Editor (component, spinner of a pair, or ParameterButton) to its binding. */
  private final Map<Object, Binding> bindings = new LinkedHashMap<Object, Binding>();

  /** Set while values are put into editors, so that their listeners do not write the file. */
  private boolean showing = false;

  private static class Binding {
    final String name;
    final JComponent editor;
    final JSpinner second;
    Binding(String aName, JComponent anEditor, JSpinner aSecond) { name = aName; editor = anEditor; second = aSecond; }
  }

  public ParameterBinder(ParameterFile aParameters, int aFileVersion) {
    parameters = aParameters;
    fileVersion = aFileVersion;
  }

  /** Binds a widget to a parameter and shows the parameter's value in it. */
  public void registerComponent(String aParameterName, JComponent aComponent) throws AppException {
    final Binding binding = new Binding(aParameterName, aComponent, null);
    ParameterButton button = aComponent instanceof JButton ? ParameterButton.forButton((JButton) aComponent) : null;
    if (button != null) {
      aComponent.addPropertyChangeListener(ParameterButton.VALUE, new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) { store(binding); }
      });
      bindings.put(button, binding);
    } else if (aComponent instanceof AbstractButton) {
      ((AbstractButton) aComponent).addItemListener(e -> store(binding));
    } else if (aComponent instanceof JSpinner) {
      ((JSpinner) aComponent).addChangeListener(e -> store(binding));
    } else if (aComponent instanceof JComboBox) {
      ((JComboBox) aComponent).addActionListener(e -> store(binding));
    } else if (aComponent instanceof JTextComponent) {
      ((JTextComponent) aComponent).getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) { store(binding); }
        public void removeUpdate(DocumentEvent e) { store(binding); }
        public void changedUpdate(DocumentEvent e) { store(binding); }
      });
    } else {
      throw new AppException("No parameter editor for " + aComponent.getClass().getName() + " of " + aParameterName);
    }
    add(binding);
  }

  /** Binds a pair of number spinners to a "width,height" parameter. */
  public void registerSpinners(String aParameterName, JSpinner aWidthSpinner, JSpinner aHeightSpinner) throws AppException {
    final Binding binding = new Binding(aParameterName, aWidthSpinner, aHeightSpinner);
    ChangeListener listener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) { store(binding); }
    };
    aWidthSpinner.addChangeListener(listener);
    aHeightSpinner.addChangeListener(listener);
    bindings.put(aHeightSpinner, binding);
    add(binding);
  }

  private void add(Binding aBinding) {
    bindings.put(aBinding.editor, aBinding);
    if (!last.containsKey(aBinding.name)) last.put(aBinding.name, parameters.getString(aBinding.name));
    show(aBinding, parameters.getString(aBinding.name));
  }

  /**
   * Puts the last or the default values into the editor (null = all editors); with aStore also
   * into the parameter file. The editor may be a component inside a registered one.
   */
  public void restoreValues(boolean aStore, boolean useDefaults, Object anEditor) {
    for (Binding binding : find(anEditor)) {
      String value = useDefaults ? parameters.getDefaultString(binding.name) : last.get(binding.name);
      show(binding, value);
      if (aStore) parameters.setString(binding.name, value);
    }
  }

  /** Shows the values of the parameter file in all editors again. */
  public void loadValues() {
    for (Binding binding : find(null)) show(binding, parameters.getString(binding.name));
  }

  private List<Binding> find(Object anEditor) {
    List<Binding> found = new ArrayList<Binding>();
    if (anEditor == null) {
      for (Binding binding : bindings.values()) if (!found.contains(binding)) found.add(binding);
    } else {
      for (Object o = anEditor; o != null; o = o instanceof Component ? ((Component) o).getParent() : null) {
        Binding binding = bindings.get(o);
        if (binding != null) { found.add(binding); break; }
      }
    }
    return found;
  }

  private void store(Binding aBinding) {
    if (!showing) parameters.setString(aBinding.name, read(aBinding));
  }

  private String read(Binding b) {
    JComponent c = b.editor;
    if (b.second != null) return number((JSpinner) c) + "," + number(b.second);
    ParameterButton button = c instanceof JButton ? ParameterButton.forButton((JButton) c) : null;
    if (button != null) return button.getValue();
    if (c instanceof AbstractButton) return String.valueOf(((AbstractButton) c).isSelected());
    if (c instanceof JSpinner) return String.valueOf(number((JSpinner) c));
    if (c instanceof JComboBox) return String.valueOf(((JComboBox) c).getSelectedItem());
    return ((JTextComponent) c).getText();
  }

  private void show(Binding b, String aValue) {
    showing = true;
    try {
      JComponent c = b.editor;
      String value = aValue.trim();
      ParameterButton button = c instanceof JButton ? ParameterButton.forButton((JButton) c) : null;
      if (b.second != null) {
        int comma = value.indexOf(',');
        ((JSpinner) c).setValue(Integer.valueOf(value.substring(0, comma).trim()));
        b.second.setValue(Integer.valueOf(value.substring(comma + 1).trim()));
      } else if (button != null) {
        button.setValue(value);
      } else if (c instanceof AbstractButton) {
        ((AbstractButton) c).setSelected("true".equalsIgnoreCase(value) || "1".equals(value) || "yes".equalsIgnoreCase(value));
      } else if (c instanceof JSpinner) {
        ((JSpinner) c).setValue(Integer.valueOf(value));
      } else if (c instanceof JComboBox) {
        ((JComboBox) c).setSelectedItem(value);
      } else {
        ((JTextComponent) c).setText(aValue);
      }
    } finally {
      showing = false;
    }
  }

  private static int number(JSpinner aSpinner) { return ((Number) aSpinner.getValue()).intValue(); }
}
