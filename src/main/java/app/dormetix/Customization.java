package app.dormetix;

/** Parameter keys of the user customizations. */
public class Customization {

  /** Boolean parameter: enables the user footer text and the USER templates. */
  public static final String ENABLED = "Customization.ENABLED";
}
