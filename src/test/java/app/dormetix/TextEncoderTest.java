/*
 * Checks TextEncoder in both modes: HTML escaping, where listed chars become entities and chars
 * the code page lacks become numeric references, and the one-line INI form, which must decode back
 * to the original from the raw code-page bytes.
 */
package app.dormetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class TextEncoderTest {

  @Test
  void htmlModeEscapesTheListedCharsAndWhatTheCodePageLacks() {
    String text = "a<b> & \"c\" \u00e9\u010d";
    // ISO-8859-1 has é but not č, so only č becomes &#269;, its code point; UTF-8 holds both and
    // keeps them.
    assertEquals("a&lt;b&gt; &amp; &quot;c&quot; \u00e9&#269;",
        new TextEncoder(new Charsets("ISO-8859-1"), true).encode(text, "\"<>&"));
    assertEquals("a&lt;b&gt; &amp; &quot;c&quot; \u00e9\u010d",
        new TextEncoder(new Charsets("UTF-8"), true).encode(text, "\"<>&"));
  }

  @Test
  void iniModeKeepsOneLineWithoutTheSpecialCharsAndDecodesBack() {
    String name = "a=b#c\\d \u010d.jpg";
    String value = "line 1\nline 2\r\n\\u0041 = \u20ac";
    for (String cs : new String[]{"ISO-8859-1", "UTF-8", "windows-1250"}) {
      TextEncoder enc = new TextEncoder(new Charsets(cs), false);
      // The name is encoded with "=" as an extra special char, the value with none.
      String n = enc.encode(name, "=");
      String v = enc.encode(value, null);
      assertFalse(n.contains("=") || n.contains("\n") || v.contains("\n") || v.contains("\r"), cs);
      assertEquals(name, enc.decode(raw(n, cs)), cs);
      assertEquals(value, enc.decode(raw(v, cs)), cs);
    }
  }

  /** The bytes of the text in the code page, one char per byte, as TextFile.rawSubstring gives them */
  private static String raw(String text, String cs) {
    // ISO-8859-1 turns each byte 0 to 255 into the char of the same value, giving one char per
    // byte.
    return new String(new Charsets(cs).encode(text), StandardCharsets.ISO_8859_1);
  }
}
