package app.dormetix;

/** An expected failure with a message for the user. */
@SuppressWarnings("serial")
public class AppException extends Exception {

  private final String localizedMessage;

  public AppException(String msg) {
    this(msg, (String) null);
  }

  public AppException(String msg, Throwable cause) {
    super(msg, cause);
    localizedMessage = null;
  }

  /** @param localizedMsg the text shown to the user, see getLocalizedMessage() */
  public AppException(String msg, String localizedMsg) {
    super(msg);
    localizedMessage = localizedMsg;
  }

  public String getLocalizedMessage() {
    return localizedMessage != null ? localizedMessage : super.getLocalizedMessage();
  }

  /** A readable description of any throwable: the message of an AppException, else the class and message. */
  public static String describe(Throwable t) {
    if (t == null) return "";
    final String msg = t.getLocalizedMessage();
    if (t instanceof AppException && msg != null) return msg;
    return msg == null || msg.length() == 0 ? t.getClass().getName() : t.getClass().getName() + ": " + msg;
  }
}
