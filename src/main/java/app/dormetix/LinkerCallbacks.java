package app.dormetix;

/**
 * Calls of the built-in parts (path bar, dialogs) back to the main window.
 */
public interface LinkerCallbacks {

  /** A folder or file was chosen outside the file list. */
  void onFileOpenRequest(FileOpenEvent event);
}
