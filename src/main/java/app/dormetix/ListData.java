package app.dormetix;

import java.io.File;

/**
* A source of item lists: list 0 is the complete list, list 1 the displayed one.
*/
public interface ListData {
  int getListSize(int listId);
  ImageItem getItem(int listId, int index);
  File getFolder();
  int getSortMode();
}
