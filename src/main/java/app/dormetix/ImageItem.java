package app.dormetix;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.awt.Dimension;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
* One file or directory entry of a folder.
*/
public class ImageItem {

  /** Extensions recognized as images */
  public static final String[] IMAGE_TYPES = {"jpg", "jpeg", "gif", "png", "bmp"};

  /** Index in the display list of the folder */
  public int position = -1;

  private final FolderModel owner;
  private final File file;
  private final boolean directory;
  private final boolean hidden;
  private final long size;
  private final long modified;
  private final String type;

  private boolean checked = false;
  private TextValue author = FolderModel.empty;
  private TextValue description = FolderModel.empty;
  private TextValue note = FolderModel.empty;
  private Date date = null;

  // Filled by readInfo (FolderScanner in the background, or on the first demand)
  private volatile boolean infoRead = false;
  private Dimension area = null;
  private Date created = null;

  public ImageItem(FolderModel owner, File file) {
    this.owner = owner;
    this.file = file;
    this.directory = file.isDirectory();
    this.hidden = file.isHidden();
    this.size = directory ? 0L : file.length();
    this.modified = file.lastModified();
    String ext = ImageUtils.getFileExtension(file).toLowerCase();
    this.type = directory ? "" : ext;
  }

  /** Whether a directory can be opened */
  public static boolean isAccessible(File f) {
    return f != null && f.isDirectory() && f.canRead();
  }

  public FolderModel getOwner() { return owner; }
  public File getFile() { return file; }
  public String getPath() { return file.getAbsolutePath(); }
  public String getName() { return file.getName(); }
  public String getType() { return type; }
  public long getSize() { return size; }
  public Date getModified() { return new Date(modified); }

  public boolean isDirectory() { return directory; }
  public boolean isHidden() { return hidden; }
  /** A hidden file passes the display filter only when hidden files are shown or ImageUtils keeps it visible */
  public boolean isVisible() {
    return !hidden || ImageUtils.isAlwaysVisible(file) || owner != null && owner.app.getSettings().isShowHidden();
  }

  public boolean isImage() {
    if (directory) return false;
    for (int i = 0; i < IMAGE_TYPES.length; i++) if (IMAGE_TYPES[i].equals(type)) return true;
    return false;
  }

  public boolean isChecked() { return checked; }
  public void setChecked(boolean checked) {
    if (this.checked == checked) return;
    this.checked = checked;
    if (owner != null) owner.updateChecked(checked, size);
  }

  public void setAuthor(String s) { author = new TextValue(s == null ? "" : s); }
  public TextValue getAuthor() { return author; }
  public void setDescription(String s) { description = new TextValue(s == null ? "" : s); }
  public TextValue getDescription() { return description; }
  public void setNote(String s) { note = new TextValue(s == null ? "" : s); }
  public TextValue getNote() { return note; }

  /** The date set by the user (descriptions), else the creation date */
  public void setDate(Date d) { date = d; }
  public Date getDate() { return date != null ? date : getCreated(); }
  public boolean isDateUnset() { return date == null; }

  /** Pixel size; null when unknown or not an image */
  public Dimension getArea() { readInfo(); return area; }
  /** EXIF original date, else the file's date */
  public Date getCreated() { readInfo(); return created; }
  public boolean isInfoRead() { return infoRead; }

  /** Reads the pixel size and the EXIF date once */
  public synchronized void readInfo() {
    if (infoRead) return;
    Date exifDate = null;
    if (isImage()) {
      try {
        Metadata metadata = ImageMetadataReader.readMetadata(file);
        ExifSubIFDDirectory sub = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
        if (sub != null) exifDate = sub.getDateOriginal(TimeZone.getDefault());
        if (exifDate == null) {
          ExifIFD0Directory ifd0 = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
          if (ifd0 != null) exifDate = ifd0.getDate(ExifIFD0Directory.TAG_DATETIME, TimeZone.getDefault());
        }
      } catch (Throwable e) {
        exifDate = null;
      }
      area = readArea(file);
    }
    created = exifDate != null ? exifDate : new Date(modified);
    infoRead = true;
  }

  /** Reads the pixel size from the image header */
  static Dimension readArea(File f) {
    try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
      if (in == null) return null;
      Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
      if (!readers.hasNext()) return null;
      ImageReader reader = readers.next();
      try {
        reader.setInput(in);
        return new Dimension(reader.getWidth(0), reader.getHeight(0));
      } finally {
        reader.dispose();
      }
    } catch (Throwable e) {
      return null;
    }
  }

  public String toString() { return file.getName(); }
}
