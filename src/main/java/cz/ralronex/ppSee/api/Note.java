package cz.ralronex.ppSee.api;

/**
 * A text for the generated pages. Its format tells how toString() prepares it: FORMAT_HTM keeps
 * the markup, FORMAT_HTM_FREE escapes the text for the body or an attribute, FORMAT_JS for a
 * JavaScript string literal. Scripts in the text ("<% %>") are run by the album's formatter.
 */
public class Note {

   public static final int FORMAT_HTM      = 0;
   public static final int FORMAT_HTM_FREE = 1;
   public static final int FORMAT_JS       = 2;
   /** The text with its scripts applied, not encoded */
   public static final int FORMAT_TEXT     = 3;

   /** Prepares a text in a format; the running album sets it */
   public interface Formatter {
      String format(String text, int format);
   }

   /** Formatter of the album being generated; null leaves the text as it is */
   public static Formatter formatter;

   private final String text;
   private final int format;
   private final Formatter albumFormatter = formatter;

   public Note() {
      this("", FORMAT_HTM);
   }

   public Note(Object text) {
      this(text, FORMAT_HTM);
   }

   public Note(Object text, int format) {
      this.text = text == null ? "" : text.toString();
      this.format = format;
   }

   public boolean isEmpty() {
      return text.trim().length() == 0;
   }

   /** Plain text without tags, escaped for the title and meta tags */
   public String getNoteClear() {
      String plain = (albumFormatter == null ? text : albumFormatter.format(text, FORMAT_TEXT)).replaceAll("<[^>]*>", "").trim()
          .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
      return albumFormatter == null ? plain : albumFormatter.format(plain, FORMAT_HTM_FREE);
   }

   public String toString() {
      return albumFormatter == null ? text : albumFormatter.format(text, format);
   }
}
