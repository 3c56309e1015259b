package app.dormetix;

/**
* A list that can be sorted by a column.
*/
public interface SortableList {
  /** direction: 1 ascending, 2 toggle, else descending */
  void applySort(int sortMode, byte direction);
  boolean isAscending();
}
