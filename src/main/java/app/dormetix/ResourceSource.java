package app.dormetix;

/** The application's resources (bundles and pictures on the class path). */
public class ResourceSource implements Config {

  public ResourceSource() {
  }
}
