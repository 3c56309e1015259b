package app.dormetix;

/**
 * Receives the state of an opened folder.
 */
public interface ImageListener {

  /** The item the folder view starts from. */
  ImageItem getRoot();
}
