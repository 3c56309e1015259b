package app.dormetix;

/** A template that cannot be compiled into a script. */
@SuppressWarnings("serial")
public class ScriptSyntaxException extends Exception {

  public ScriptSyntaxException(String msg) {
    super(msg);
  }
}
