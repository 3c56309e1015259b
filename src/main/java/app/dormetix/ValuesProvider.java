package app.dormetix;

/**
 * A built-in dialog linked to a PopupMenuHandler: it shows the values again after the handler
 * restored them.
 */
public interface ValuesProvider {

  void refreshGuiAfterLinkerModification();
}
