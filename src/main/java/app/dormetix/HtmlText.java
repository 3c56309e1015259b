package app.dormetix;

/** A text for a page: scripts ("<% %>") in it are run, then it is encoded as HTML */
public class HtmlText {

  /** Characters escaped in a plain text */
  public static final String SPECIAL = "\"<>&";

  private final String text;

  public HtmlText(String text) {
    this.text = text == null ? "" : text;
  }

  /** The text is markup: an outer <HTML>..</HTML> is dropped, only foreign characters are encoded */
  public String toHtml(TextEncoder enc, BshScript bsh) {
    String html = applyScript(text, bsh);
    String upper = html.toUpperCase();
    if (upper.startsWith("<HTML>") && upper.endsWith("</HTML>")) html = html.substring(6, html.length() - 7);
    return enc.encode(html, null);
  }

  /** The text is plain: its HTML special characters are escaped, the output of its scripts is kept */
  public String toHtmlPlain(TextEncoder enc, BshScript bsh) {
    StringBuilder escaped = new StringBuilder(text.length() + 16);
    int from = 0;
    for (int i = text.indexOf("<%"); i >= 0; i = text.indexOf("<%", from)) {
      int end = text.indexOf("%>", i);
      if (end < 0) break;
      escaped.append(enc.encode(text.substring(from, i), SPECIAL)).append(text, i, end + 2);
      from = end + 2;
    }
    escaped.append(enc.encode(text.substring(from), SPECIAL));
    return enc.encode(applyScript(escaped.toString(), bsh), null);
  }

  /** Runs the scripts of the text on the interpreter of the common script; a failure keeps the text */
  public static String applyScript(String text, BshScript bsh) {
    if (text == null || bsh == null || text.indexOf("<%") < 0) return text;
    try {
      String compiled = new ScriptCompiler(HtmlTemplates.outF, HtmlTemplates.outLn).compile(text, null);
      return new BshScript(bsh.getInterpreter(), bsh.getContext(), bsh.getParameters(), compiled, null, null).run();
    } catch (Throwable e) {
      bsh.getContext().logError("Script in text >" + text + "<", e);
      return text;
    }
  }
}
