package app.dormetix;

import java.io.File;

/** System paths and properties. */
public final class Paths {

  public static final String javaVersion = System.getProperty("java.version");
  public static final String javaVendor = System.getProperty("java.vendor");
  public static final String osName = System.getProperty("os.name");
  public static final String userHome = System.getProperty("user.home");
  public static final String fileSeparator = File.separator;
  public static final String LINE_SEP = System.getProperty("line.separator");
  /** The folder opened when no argument is given: the working directory. */
  public static final String DEFAULT_PATH = System.getProperty("user.dir");
  /** The folder of the Home button: the user's home. */
  public static final String HOME_PATH = userHome;

  private Paths() {
  }
}
