package app.dormetix;

/** An immutable text value (descriptions, notes, authors); never holds null. */
public final class TextValue {

  private final String text;

  public TextValue(String s) {
    text = s == null ? "" : s;
  }

  public int length() {
    return text.length();
  }

  public String toString() {
    return text;
  }
}
