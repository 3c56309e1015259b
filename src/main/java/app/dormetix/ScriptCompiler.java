package app.dormetix;

/**
* Class do a base work so, convert a script to a JAVA run class (with a run
* method (which return a variable text data).
*/
public class ScriptCompiler {
  
  /**
   * Backslash is escaped first so the backslashes added by later pairs are not doubled. Newlines
   * never reach this, because text is split by lines.
   */
  public static final String[][] escapes = {
    {"\\", "\\\\"}, {"\"", "\\\""}, {"\f", "\\f"}, {"\r", "\\r"}, {"\t", "\\t"}
  };
  
  /** Separator for an one (with a newline) text segment<br/>Have a substring form on the beging both sequence */
  private static final String textSeparator = "<%", codeSeparator = "%>", commentSeparator = "--", mimicChar = "=";
  
  /** The output script buffer */
  private StringBuffer body, output;

  /** Prepared output funtction call for text from script */
  private String printMethod, printLnMethod;
  
  /**
  * A tag machine finite state do set and change expression in some cases
  * (last expression is not resolve yet).
  */
  private boolean endsWithExpression = false;
  
  /**
  * A default constructor (method called standard output method)
  */
  public ScriptCompiler() {
    this(null, null);
  }
  
  /**
  * A default constructor with an output method for return a text in methods.
  */
  public ScriptCompiler(String aPrintMethod, String aPrintLnMethod) {
    
    // 1. Prepare print objects and target buffers  
    printMethod = aPrintMethod != null ? aPrintMethod : "_out.append";
    // Without an explicit method, the line variant is the print name plus 'L', for example
    // "_out.appendL".
    printLnMethod = aPrintLnMethod !=null ? aPrintLnMethod : printMethod+'L';
    
    // 2. Cashed buffers
    body = new StringBuffer(256);
    output = new StringBuffer(8);
  }
  
  /** 
  * Method reads a script data and retur a converted script 
  */
  public String compile(final String aScript, final String aName)
      throws ScriptSyntaxException {
    
    // 1. Initialize peration variables
    body.setLength(0);
    output.setLength(0);
    int aSoc = -1;
    int ai = 0;
    String aData;
    boolean doReplaceEol;
    
    // 2. Basic scanner loop
    for (int i=aScript.indexOf(textSeparator); i >=0
    ;i=aScript.indexOf(textSeparator, ai)) {
      // 1. Text before tag
      aData = aScript.substring(ai, i);
      // An expression tag "<%=" keeps the newline before it instead of cutting it.
      doReplaceEol = (aScript.length() > (i+textSeparator.length())
          && aScript.charAt(i+textSeparator.length()) == mimicChar.charAt(0)
      );
      addText(aData, !doReplaceEol);
      // 2. Tag data
      aSoc = i+textSeparator.length();
      i = aScript.indexOf(codeSeparator, aSoc);
      ai = i;
      if (i >0) {
        // A newline right after "%>" is taken in by the expression as a line print.
        doReplaceEol = (aScript.length() > i+codeSeparator.length()
            && aScript.charAt(i+codeSeparator.length()) == '\n'
        );
        if (aScript.charAt(aSoc) == mimicChar.charAt(0)) {
          // A mimic sequence
          addExpression(aScript.substring(aSoc+1, i), doReplaceEol);
        } else if (aScript.charAt(aSoc) == '!') {
          // An option
          addHeader(aScript.substring(aSoc+1, i));
        } else if (aScript.charAt(aSoc) == commentSeparator.charAt(0)
            && aScript.charAt(aSoc+1) == commentSeparator.charAt(1)) {
          // A comment
          int aComment = aScript.indexOf(commentSeparator+codeSeparator, aSoc);
          // The comment must close with "--%>"; ai then goes past "--", and the shared step below
          // skips the "%>".
          if (aComment < 0) failUnclosedTag(aSoc);
          ai = aComment+commentSeparator.length();
        } else {
          // A code
          addCode(aScript.substring(aSoc, i));
        }
        ai +=codeSeparator.length();
      } else {
        failUnclosedTag(aSoc);
      }
    }
    // 3. Last segment
    addText(aScript.substring(ai, aScript.length()), true);
    
    // 4. Lets go to return a source code
    if (aName != null) {
      output.append("/* === Script name: \"");
      output.append(aName);
      output.append("\" === */\n");
    }    
    output.append("Object run() {\n");
    output.append(body);
    output.append("\nreturn null;\n}\n");

    // 4. Result script
    return output.toString();
  }
  
  /** 
  * Method adds a text to a output stream. The text is a plain text. The
  * last newline at the end of the text is not inserted
  */
  public void addText(String anSource, boolean cutAfterEol) {
    int ai = 0;
    int aes = anSource.indexOf('\n');
    int i = 0;
    do { // Loop by lines
      String aLine = anSource.substring(ai,  aes >=0 ?aes:anSource.length());
      // Ignore the last empty line
      if ((i!= 0 || endsWithExpression) && (aes >=0 || !cutAfterEol) 
          || aLine.trim().length() > 0) {
        // === ACTUAL LINE ===
	      // An empty first line is the newline that ended the tag before, so it is left out; later
	      // empty lines are blank lines of the text.
	      if (aLine.length() > 0 || i != 0 && aes >= 0) {
	        // Lines that ended with a newline use the line print; the last piece uses the plain
	        // print.
	        body.append(aes < 0?printMethod:printLnMethod);
	        body.append("(\"");
	        body.append(ImageUtils.replaceTokens(aLine, escapes));
          body.append("\");\n");
        }
      }
      // Next line
      if (aes >=0) {
        ai = aes+1;
        aes = anSource.indexOf('\n', ai);
        i++;
      } else {
        break;
      }
    } while(true);
    // Reset flag
    endsWithExpression = false;
  }
  
  /**
  * Method for add an expression (converted to TEXT, just location output
  * stream) to a output stream. The last variable "lnAtEnd" means final
  * newline detection.
  */
  public void addExpression(String aExpression, boolean lnAtEnd) {
    // 1. Put a STANDARD concatenation method
    body.append(lnAtEnd?printLnMethod:printMethod);
    body.append('(');
    // 2. Append expression without quotes and terminator
    body.append(aExpression);
    // 3. After expression put terminator
    body.append(");\n");
    // 4. Set a flag for next text loop beginning
    endsWithExpression = true;
  }
  
  /** Method add a script header */
  public void addHeader(String aData) {
    output.append(aData);
    output.append('\n');
    // Reset flag
    endsWithExpression = false;
  }
  
  /** Method add a piece of source code, a missing terminator is appended */
  public void addCode(String aData) {
    body.append(aData);
    // Add a terminator char ';'
    String aStr = aData.trim();
    // A semicolon is added only when the code does not already end in a statement, comment or
    // block terminator.
    if (!(aStr.endsWith(";") || aStr.endsWith("*/") || aStr.endsWith("{") || aStr.endsWith("}"))) {
      body.append(';');
    }
    body.append('\n');
    // Reset flag
    endsWithExpression = false;
  }
  
  /** Method should be raise when could not be the end tag found */
  public void failUnclosedTag(int aPosition) throws ScriptSyntaxException {
    throw new ScriptSyntaxException("A TAG on position: "+aPosition+" have\'n got an END TAG.");
  }
  
}
