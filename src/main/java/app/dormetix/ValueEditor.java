package app.dormetix;

/**
 * An editor of one value, shown by ValueResolver in a dialog.
 */
public interface ValueEditor {

  /** Shows the value to edit. */
  void setValue(Object value);

  /** The edited value, null when it is not valid. */
  Object getValue();
}
