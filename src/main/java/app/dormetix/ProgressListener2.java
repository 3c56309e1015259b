package app.dormetix;

/** Progress shown in a frame's status bar. */
public interface ProgressListener2 {

  void onProgress(int percent, Object message);
}
