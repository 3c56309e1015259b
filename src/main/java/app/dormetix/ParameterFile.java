package app.dormetix;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of the program: a text file of "key=value" lines whose first line is
 * "# Initial file for PPSee 1.11". A key with no value in the file takes its value from the
 * defaults resource app/dormetix/defaults.ini (same format), else "". A line break or a backslash
 * inside a value is written as \n, \r or \\.
 */
public class ParameterFile {

  /** Date format of dates stored in parameter and description files. */
  public static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

  private static Map<String, String> defaults;

  public final BaseFrame owner;
  private final String header;
  private final Map<String, String> values = new TreeMap<String, String>();
  private File file;

  /** @param header the first line without "# ", e.g. "Initial file for PPSee 1.11" */
  public ParameterFile(BaseFrame owner, String header) {
    this.owner = owner;
    this.header = header;
  }

  public static Charsets defaultCharset() {
    return Charsets.DEFAULT;
  }

  private static synchronized Map<String, String> defaults() {
    if (defaults == null) {
      final Map<String, String> map = new TreeMap<String, String>();
      try (InputStream in = ParameterFile.class.getResourceAsStream("defaults.ini")) {
        parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), map);
      } catch (Throwable t) {
        System.err.println("Parameter defaults are not available: " + t);
      }
      defaults = map;
    }
    return defaults;
  }

  /** Reads "key=value" lines into the map; blank lines and lines starting with '#' are skipped. */
  static void parse(String text, Map<String, String> map) {
    for (String line : text.split("\r?\n|\r")) {
      final int eq = line.indexOf('=');
      if (line.trim().startsWith("#") || eq < 0) continue;
      map.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1)));
    }
  }

  static String escape(String s) {
    return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
  }

  static String unescape(String s) {
    final StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length()) {
        c = s.charAt(++i);
        c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
      }
      b.append(c);
    }
    return b.toString();
  }

  public void setFile(File f) {
    file = f;
  }

  public File getFile() {
    return file;
  }

  /** Replaces the values by those of the file. */
  public void load() throws AppException, IOException {
    final String text = FileUtil.readText(file, defaultCharset());
    values.clear();
    parse(text, values);
  }

  /** Writes the header line and every key, the defaults included. */
  public void save() throws IOException {
    final Map<String, String> all = new TreeMap<String, String>(defaults());
    all.putAll(values);
    final StringBuilder b = new StringBuilder("# ").append(header).append(Paths.LINE_SEP);
    for (Map.Entry<String, String> e : all.entrySet()) {
      b.append(e.getKey()).append('=').append(escape(e.getValue())).append(Paths.LINE_SEP);
    }
    FileUtil.writeText(file, b, defaultCharset());
  }

  /** The value, else the default, else "". */
  public String getString(String key) {
    final String v = values.get(key);
    return v != null ? v : getDefaultString(key);
  }

  public String getDefaultString(String key) {
    final String v = defaults().get(key);
    return v != null ? v : "";
  }

  public void setString(String key, String value) {
    values.put(key, value == null ? "" : value);
  }

  /** True for "true", "1" or "yes". */
  public boolean getBoolean(String key) {
    final String v = getString(key).trim();
    return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes");
  }

  /**
   * Whether the licence enables the feature of the key. Stand-in of the licence check: no licence
   * can be verified in this build, so it always refuses and no setting turns a feature on.
   */
  public boolean isEnabled(String key) {
    return false;
  }

  public int getInt(String key) {
    return Integer.parseInt(getString(key).trim());
  }

  /** A value "W,H". */
  public Dimension getDimension(String key) {
    final String[] wh = getString(key).split(",");
    return new Dimension(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
  }

  /** A value "#RRGGBB". */
  public Color getColor(String key) {
    return Color.decode(getString(key).trim());
  }
}
