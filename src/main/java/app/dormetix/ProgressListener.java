package app.dormetix;

/** Progress of a long task such as the album generation. */
public interface ProgressListener {

  /** Called for each processed item. */
  void onItem(Object item);

  /** 0 = finished; any other value = failed with the error object. */
  void onProgress(int value, Object o);

  void onStep(int step);

  void repaint();
}
