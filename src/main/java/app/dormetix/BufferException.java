package app.dormetix;

/** An unchecked failure while filling a buffer (image slot, generated page). */
@SuppressWarnings("serial")
public class BufferException extends RuntimeException {

  public BufferException(String msg) {
    super(msg);
  }

  public BufferException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
