package app.dormetix;

/**
* Counts and sizes of the items of a folder, for the status line.
*/
public class FolderSummary {

  public final int fileCount;
  public final int folderCount;
  public final long totalSize;
  public final int checkedCount;
  public final long checkedSize;

  public FolderSummary(int fileCount, int folderCount, long totalSize, int checkedCount, long checkedSize) {
    this.fileCount = fileCount;
    this.folderCount = folderCount;
    this.totalSize = totalSize;
    this.checkedCount = checkedCount;
    this.checkedSize = checkedSize;
  }
}
