package app.dormetix;

import java.awt.Container;

/**
 * A window that follows the application locale.
 */
public interface LocaleHolder {

  /** Containers outside the window's tree (popups) which need the application locale. */
  Container[] getComplementaryContainers();

  /** The catalog of the window's texts. */
  LocaleCatalog getLocalization();
}
