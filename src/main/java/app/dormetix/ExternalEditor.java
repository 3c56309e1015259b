package app.dormetix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the external image editor (Sys.ImageEditor) on a file and does not wait for it.
 */
public class ExternalEditor {
  private final List<String> command;

  private ExternalEditor(List<String> command) {
    this.command = command;
  }

  /**
   * A command naming an existing file is the program itself, even with spaces in its path;
   * otherwise it is split at blanks, and double quotes keep a part together.
   */
  public static ExternalEditor create(String command, AppContext ctx) {
    List<String> parts = new ArrayList<String>();
    if (new File(command).isFile()) {
      parts.add(command);
    } else {
      StringBuilder part = null;
      boolean quoted = false;
      for (char c : command.toCharArray()) {
        if (c == '"') {
          quoted = !quoted;
          if (part == null) part = new StringBuilder();
        } else if (c == ' ' && !quoted) {
          if (part != null) parts.add(part.toString());
          part = null;
        } else {
          (part == null ? part = new StringBuilder() : part).append(c);
        }
      }
      if (part != null) parts.add(part.toString());
    }
    return new ExternalEditor(parts);
  }

  /** Runs the command with the file's path as the last argument */
  public void open(File f) throws IOException {
    List<String> args = new ArrayList<String>(command);
    args.add(f.getAbsolutePath());
    ProcessBuilder pb = new ProcessBuilder(args);
    pb.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
    pb.start();
  }
}
