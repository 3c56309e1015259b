package app.dormetix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Bytes of a text file with its code page. Offsets are byte offsets, so they stay valid when
 * the code page is switched by reopen.
 */
public class TextFile {
  /** 0 when the bytes are loaded, negative on a failure */
  public int status = 0;
  public byte[] bytes;
  public int length;
  private Charsets codePage;

  /** Reads the file in the default code page */
  public TextFile(File f) {
    codePage = Charsets.DEFAULT;
    try {
      bytes = Files.readAllBytes(f.toPath());
    } catch (IOException e) {
      bytes = new byte[0];
      status = -1;
    }
    length = bytes.length;
  }

  /** The text encoded in the given code page */
  public TextFile(String text, Charsets cs) {
    codePage = cs;
    bytes = cs.encode(text);
    length = bytes.length;
  }

  public int indexOf(String s, int from) {
    byte[] b = codePage.encode(s);
    for (int i = Math.max(from, 0); i <= length - b.length; i++) {
      if (matches(b, i)) return i;
    }
    return -1;
  }

  public int lastIndexOf(String s, int from) {
    byte[] b = codePage.encode(s);
    for (int i = Math.min(from, length - b.length); i >= 0; i--) {
      if (matches(b, i)) return i;
    }
    return -1;
  }

  private boolean matches(byte[] b, int at) {
    for (int k = 0; k < b.length; k++) {
      if (bytes[at + k] != b[k]) return false;
    }
    return true;
  }

  /** Text of the bytes from..to decoded in the code page */
  public String substring(int from, int to) {
    return new String(bytes, from, to - from, codePage.charset);
  }

  /** The bytes from..to one char per byte; TextEncoder.decode turns them into text */
  public String rawSubstring(int from, int to) {
    return new String(bytes, from, to - from, StandardCharsets.ISO_8859_1);
  }

  /** Decodes the following text in another code page */
  public void reopen(Charsets cs) {
    codePage = cs;
  }

  public Charsets getCodePage() {
    return codePage;
  }

  public boolean writeTo(File f) {
    try (OutputStream out = new FileOutputStream(f)) {
      out.write(bytes, 0, length);
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
