/*
 * Models the pages an album generator writes: an index page holding thumbnails, and one detail
 * page per picture. Both kinds keep a reference to the album and a position among pages of their
 * kind. They navigate by adding an offset to that position and indexing into album.pages or
 * album.details, which returns null outside the list. Picture derives its file names from its
 * position. It builds its notes and attributes from the item, the folder and the album.pp
 * switches, and reads EXIF metadata lazily, caching it after the first successful read.
 */
package app.dormetix;

import cz.ralronex.ppSee.api.Attribute;
import cz.ralronex.ppSee.api.Detail;
import cz.ralronex.ppSee.api.IndexPage;
import cz.ralronex.ppSee.api.Note;
import cz.ralronex.ppSee.api.SFile;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/** A generated page of the album: an index page or the detail page of a picture */
public abstract class Page {

  protected final AlbumGenerator album;
  /** Position among the pages of its kind */
  public final int position;

  protected Page(AlbumGenerator album, int position) {
    this.album = album;
    this.position = position;
  }

  public abstract String getFileName();

  /** An index page with its thumbnails */
  public static class Index extends Page implements IndexPage {
    final List<Picture> details = new ArrayList<Picture>();

    public Index(AlbumGenerator album, int position) { super(album, position); }

    public String getFileName() {
      // Only the first page takes its name from the parameters; later pages are numbered from 2,
      // so position 1 gives "index2.html".
      return position == 0 ? album.pp.getString("Htm.BasicHtmlPage") : "index" + (position + 1) + ".html";
    }

    public IndexPage getNextPage(int offset) {
      int i = position + offset;
      // This relies on album.pages being ordered by position; position 0 with offset -1 gives -1
      // and so null.
      return i >= 0 && i < album.pages.size() ? album.pages.get(i) : null;
    }

    public Detail[] getDetails() { return details.toArray(new Detail[details.size()]); }
  }

  /** The detail page of one picture */
  public static class Picture extends Page implements Detail {
    public final ImageItem item;
    Index index;
    Dimension areaOrig, areaThumbnail, areaDetail;
    private Metadata metadata;

    public Picture(AlbumGenerator album, int position, ImageItem item) {
      super(album, position);
      this.item = item;
    }

    /**
     * %03d pads to three digits: position 0 gives "p001", and position 999 gives "p1000".
     */
    public String getId() { return String.format("p%03d", position + 1); }
    public String getFileName() { return getDetailPageName(); }
    public String getDetailPageName() { return getId() + ".html"; }
    public String getDetailImageName() { return getId() + ".jpg"; }
    public String getThumbnailImageName() { return getId() + "_t.jpg"; }
    public int getPointerOfFile() { return position; }
    public IndexPage getIndexPage() { return index; }

    public Detail getNextDetail(int offset) {
      int i = position + offset;
      return i >= 0 && i < album.details.size() ? album.details.get(i) : null;
    }

    /** The item's description (DESCR) as the short title */
    public Note getTitle() { return new Note(item.getDescription().toString(), Note.FORMAT_HTM_FREE); }

    /** The item's note, when Htm.EUserDescription allows it */
    public Note getDescription() {
      return new Note(album.pp.getBoolean("Htm.EUserDescription") ? item.getNote().toString() : "", Note.FORMAT_HTM_FREE);
    }

    public Note getAuthor() {
      String author = item.getAuthor().toString();
      // An empty item author falls back to the folder's author.
      return new Note(author.length() > 0 ? author : album.folder.getAuthor().toString(), Note.FORMAT_HTM_FREE);
    }

    public SFile getFile() { return new SFile(item.getFile()); }
    public Dimension getAreaOrig() { return areaOrig; }
    public Dimension getAreaThumbnail() { return areaThumbnail; }
    public Dimension getAreaDetail() { return areaDetail; }
    public Comparable getCreated() { return item.getCreated(); }
    public boolean isImage() { return item.isImage(); }

    public Note getCreatedFormatted() {
      return album.formatPicture(item.getDate());
    }

    /** The first EXIF tag of that name in any directory of the picture */
    public Note getExif(String name) {
      try {
        // The read happens on the first call only; a read that throws leaves metadata null, so the
        // next call tries again.
        if (metadata == null) metadata = ImageMetadataReader.readMetadata(item.getFile());
        for (com.drew.metadata.Directory dir : metadata.getDirectories()) {
          for (Tag tag : dir.getTags()) {
            // The first match in directory order wins, and tags without a description are passed
            // over.
            if (tag.getTagName().equals(name) && tag.getDescription() != null) {
              return new Note(tag.getDescription().trim(), Note.FORMAT_HTM_FREE);
            }
          }
        }
      } catch (Throwable e) {
        // Any failure is logged and yields an empty Note, which add later drops.
        album.log("EXIF of " + item.getFile(), e);
      }
      return new Note();
    }

    /** Switch key (after "Htm.E") and the EXIF tag names behind each EXIF attribute */
    private static final String[][] exifAttributes = {
      {"ExposureTime", "Exposure Time"}, {"Apeture", "F-Number", "Aperture Value"},
      {"Iso", "ISO Speed Ratings"}, {"CameraMake", "Make"}, {"CameraModel", "Model"},
      {"FirmwareVersion", "Firmware Version", "Software"}, {"ImageNumber", "Image Number"},
      {"OwnerName", "Owner Name"}, {"CompressionT", "Compression Type", "Compression"},
      {"MeteringMode", "Metering Mode"}, {"Version", "Exif Version"},
    };

    /** The attributes switched on by the Htm.E* parameters, labelled in the album's language */
    public Attribute[] getAttributes() {
      List<Attribute> list = new ArrayList<Attribute>();
      String author = getAuthor().getNoteClear();
      // With Htm.EAuthorDiff on, an author equal to the album's author is left out.
      boolean albumAuthor = author.equals(album.getAuthor().getNoteClear());
      if (album.pp.getBoolean("Htm.EAuthor") && author.length() > 0 && !(album.pp.getBoolean("Htm.EAuthorDiff") && albumAuthor)) {
        add(list, "Author", getAuthor());
      }
      if (album.pp.getBoolean("Htm.EDateOriginal")) add(list, "DateOriginal", getCreatedFormatted());
      if (album.pp.getBoolean("Htm.EOrigPictSize") && areaOrig != null) {
        add(list, "OrigPictSize", new Note(areaOrig.width + " x " + areaOrig.height));
      }
      if (album.pp.getBoolean("Htm.ESourcePictSize")) {
        // Rounds to the nearest kB: 1536 bytes gives (1536+512)/1024 = 2 kB, and 1535 bytes gives
        // 1 kB.
        add(list, "SourcePictSize", new Note(((item.getFile().length() + 512) / 1024) + " kB"));
      }
      for (String[] exif : exifAttributes) {
        if (!album.pp.getBoolean("Htm.E" + exif[0])) continue;
        Note value = new Note();
        // Tag names are tried in order until one gives a value; for "Apeture", "F-Number" is tried
        // before "Aperture Value".
        for (int i = 1; i < exif.length && value.isEmpty(); i++) value = getExif(exif[i]);
        add(list, exif[0], value);
      }
      return list.toArray(new Attribute[list.size()]);
    }

    private void add(List<Attribute> list, String name, Note value) {
      // An empty value is skipped, so an attribute that is switched on but has no data does not
      // appear; its label comes from the "Attr." text of the name.
      if (!value.isEmpty()) list.add(new Attribute(album.getText("Attr." + name).toString(), value));
    }
  }
}
