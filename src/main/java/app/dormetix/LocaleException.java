package app.dormetix;

/** The environment cannot support the application's languages (the Cp1250 encoding is missing). */
@SuppressWarnings("serial")
public class LocaleException extends Exception {

  public LocaleException() {
    super("The Cp1250 character encoding is not supported by this Java runtime");
  }
}
