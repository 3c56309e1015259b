package app.dormetix;

import java.io.File;
import java.util.EventObject;

/**
* A request to open a folder or file chosen outside the file list.
*/
@SuppressWarnings("serial")
public class FileOpenEvent extends EventObject {

  private final File file;

  public FileOpenEvent(Object source, File file) {
    super(source);
    this.file = file;
  }

  public File getFile() { return file; }
}
