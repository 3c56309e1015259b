package app.dormetix;

/**
 * A window whose browser controls give way to an embedded panel (slide show, setup panel).
 */
public interface Toggleable {

  /** Shows the panel of the given card (active) or returns to the browser. */
  void setToolbarMode(boolean active, int mode);
}
