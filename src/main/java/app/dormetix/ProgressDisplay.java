package app.dormetix;

/** Progress shown in a frame's status bar. */
public interface ProgressDisplay {

  void onProgress(int percent, Object message);
}
