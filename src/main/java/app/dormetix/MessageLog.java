package app.dormetix;

/** Receives error messages; level is one of the bits 1, 2, 4, 8 (see AppContext). */
public interface MessageLog {

  void log(String msg, Throwable t, byte level);
}
