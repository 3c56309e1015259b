/*
 * Wraps a Charset looked up by name for decoding bytes to strings and encoding strings to bytes;
 * isSupported tests a name without throwing.
 */
package app.dormetix;

import java.nio.charset.Charset;

/** A character encoding. */
public class Charsets {

  /** The platform's default encoding. */
  public static final Charsets DEFAULT = new Charsets(Charset.defaultCharset().name());

  public final Charset charset;
  public final String name;

  /** @throws java.nio.charset.UnsupportedCharsetException for an unknown name */
  public Charsets(String name) {
    charset = Charset.forName(name);
    // Keeps the canonical name, so toString may differ from the name passed in.
    this.name = charset.name();
  }

  public static boolean isSupported(String name) {
    try {
      return Charset.isSupported(name);
    } catch (IllegalArgumentException e) {
      // An illegal or null name counts as unsupported.
      return false;
    }
  }

  public String name() {
    return name;
  }

  public String decode(byte[] b) {
    return new String(b, charset);
  }

  public byte[] encode(String s) {
    return s.getBytes(charset);
  }

  public String toString() {
    return name;
  }
}
