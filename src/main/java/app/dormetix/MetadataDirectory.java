package app.dormetix;

import java.util.HashMap;

/**
* A kind of EXIF directory with its own tag names; its TagReader reads the tags of such a
* directory.
*/
public abstract class MetadataDirectory {

  private TagReader reader;

  protected void setReader(TagReader reader) { this.reader = reader; }
  public TagReader getReader() { return reader; }

  public abstract String getDirectoryName();

  /** Tag names by Integer tag id */
  public abstract HashMap getTagNames();

  /** The name of a tag; unknown tags are named by their id */
  public String getTagName(int tag) {
    Object name = getTagNames().get(Integer.valueOf(tag));
    return name != null ? name.toString() : String.format("Unknown tag (0x%04x)", tag);
  }
}
