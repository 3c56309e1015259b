package app.dormetix;

import com.drew.metadata.Directory;
import com.drew.metadata.Tag;

import java.util.ArrayList;
import java.util.List;

/**
* Reads the tags of a metadata-extractor directory under the names of a MetadataDirectory.
*/
public class TagReader {

  private final MetadataDirectory directory;

  public TagReader(MetadataDirectory directory) { this.directory = directory; }

  /** Rows {directory name, tag name, value text}, one per tag of the source */
  public List<String[]> read(Directory source) {
    List<String[]> rows = new ArrayList<String[]>();
    for (Tag tag : source.getTags()) {
      String value = source.getDescription(tag.getTagType());
      rows.add(new String[] {directory.getDirectoryName(), directory.getTagName(tag.getTagType()),
          value != null ? value : source.getString(tag.getTagType())});
    }
    return rows;
  }
}
