package app.dormetix;

/** A match found in a text: its position and the matched replacement pair; ordered by position. */
public class MatchPosition implements Comparable {

  private final int position;
  private final String[] value;

  public MatchPosition(int pos, String[] pair) {
    position = pos;
    value = pair;
  }

  public int position() {
    return position;
  }

  public String[] value() {
    return value;
  }

  public int compareTo(Object o) {
    return Integer.compare(position, ((MatchPosition) o).position);
  }
}
