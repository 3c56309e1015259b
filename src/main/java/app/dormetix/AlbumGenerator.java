/*
 * Builds an HTML album from the selected folder: it creates the html/ and general/ directories,
 * copies the bundled web files and the background, writes a thumbnail and a detail JPEG for each
 * sorted image, groups the pictures into index pages, and renders the detail, index, slide-show
 * and top pages through the templates. The same object is the templates' api, Util and Album, so
 * the lists, logo, background and current page that generate fills are what those getters return.
 * The getters give complete answers only once generate has reached the matching step; templates
 * must be set by initTemplates before any image or text work.
 */
package app.dormetix;

import cz.ralronex.ppSee.api.Album;
import cz.ralronex.ppSee.api.Api;
import cz.ralronex.ppSee.api.Detail;
import cz.ralronex.ppSee.api.IndexPage;
import cz.ralronex.ppSee.api.Note;
import cz.ralronex.ppSee.api.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the HTML album of the images of a folder: pictures, pages and the general files. It is
 * also the template root ("api"), its Util and its Album.
 */
public class AlbumGenerator implements Worker, Api, Util, Album, Note.Formatter {

  /** Web files copied to general/ */
  public static final String[] WEB_FILES = {"pslidecore.js", "pslidecore3.js", "close.gif", "bs0.gif",
    "bs1.gif", "end.gif", "hourglass.gif", "bp.gif", "bi.gif", "bn.gif", "btp.gif", "bti.gif", "btn.gif",
    "mnu.gif", "show.gif"};
  /** Built-in background textures (Htm.BgTextureInt) */
  public static final String[] TEXTURES = {"paper.gif"};
  /**
   * GENERAL, HTML and ORIGINAL name subdirectories of outDir; TOP_INDEX is written directly into
   * outDir.
   */
  public static final String GENERAL = "general", HTML = "html", ORIGINAL = "original", TOP_INDEX = "index.html";

  /**
   * Gets onItem for each picture, onProgress(0, null) on success and onProgress(-1, …) with the
   * throwable or a message on each failure.
   */
  final ProgressListener listener;
  final AppContext context;
  final FolderModel folder;
  final ImageSelection images;
  final ParameterFile pp;
  final File outDir;
  final boolean preview;

  /** Directory of the html pages */
  public String outputDirectory;
  /** Root object of the templates ("api") */
  public Api templateRoot = this;

  /**
   * Only the successfully written pictures, in sort order; each picture's position equals its
   * index here.
   */
  final List<Page.Picture> details = new ArrayList<Page.Picture>();
  final List<Page.Index> pages = new ArrayList<Page.Index>();
  /**
   * Set by initTemplates; image sizes, charsets, date formats and texts all come from it.
   */
  HtmlTemplates templates;
  BshScript bsh;
  /**
   * The page being rendered, returned to templates by getContext; null outside the detail and
   * index loops.
   */
  private Object current;
  /**
   * File name of logo.jpg in html/, or null when no logo is configured or it has not been written
   * yet.
   */
  private String logo;
  /**
   * File name of the texture inside general/, or null for no background image.
   */
  private String background;

  public AlbumGenerator(ProgressListener l, AppContext ctx, FolderModel folder, ImageSelection images, ParameterFile params, File outDir, boolean preview) {
    this.listener = l;
    this.context = ctx;
    this.folder = folder;
    this.images = images;
    this.pp = params;
    this.outDir = outDir;
    this.preview = preview;
    // generate reads this path back, so a change made before run moves both the pages and the
    // JPEGs.
    this.outputDirectory = new File(outDir, HTML).getAbsolutePath();
  }

  /** Writes the album; a failure is reported and thrown */
  public void run() {
    // Runtime exceptions pass through unchanged; checked exceptions and errors are wrapped so run
    // needs no throws clause, and the listener sees -1 with the throwable either way.
    try {
      generate();
      listener.onProgress(0, null);
    } catch (RuntimeException e) {
      listener.onProgress(-1, e);
      throw e;
    } catch (Throwable e) {
      listener.onProgress(-1, e);
      throw new IllegalStateException(e.toString(), e);
    }
  }

  private void generate() throws Exception {
    File html = new File(outputDirectory), general = new File(outDir, GENERAL);
    ImageUtils.createDirectory(html, null);
    ImageUtils.createDirectory(general, null);
    // Must come before any picture is written, because createPicture reads the resize settings
    // from templates.
    initTemplates();
    // A missing bundled file throws AppException and stops the whole album.
    for (String name : WEB_FILES) copyResource(name, new File(general, name));
    background = copyBackground(general);

    // Pictures: images only, sorted, each written as a thumbnail and a detail picture
    List<ImageItem> list = new ArrayList<ImageItem>();
    // getCountOfFiles reports images.size(), which still counts directories and non-images skipped
    // here.
    for (int i = 0; i < images.size(); i++) {
      if (!images.get(i).isDirectory() && images.get(i).isImage()) list.add(images.get(i));
    }
    // Sorting before numbering makes positions, file names and pages follow the configured order.
    list.sort(createComparator());
    if (pp.getBoolean("Htm.CopyOriginalPictures")) ImageUtils.createDirectory(new File(outDir, ORIGINAL), null);
    for (ImageItem item : list) {
      listener.onItem(item);
      // The position is taken before the add, so a failed picture leaves no gap: if the second of
      // three fails, the third gets position 1.
      Page.Picture picture = new Page.Picture(this, details.size(), item);
      try {
        writePictures(picture, html);
        details.add(picture);
      } catch (Exception e) {
        // A single bad picture is only reported; the loop carries on with the next one.
        listener.onProgress(-1, item.getFile() + ": " + e);
      }
    }
    // From here on at least one picture exists, which pages.get(0) below relies on.
    if (details.isEmpty()) throw new AppException("No picture was written to " + outDir);

    // Index pages of Htm.CountThumbsOfPage thumbnails
    int perPage = Math.max(1, pp.getInt("Htm.CountThumbsOfPage"));
    for (Page.Picture picture : details) {
      // Position 0 always opens a page, so pages.get on the next line never sees an empty list; 30
      // pictures with 12 per page give pages of 12, 12 and 6.
      if (picture.position % perPage == 0) pages.add(new Page.Index(this, pages.size()));
      picture.index = pages.get(pages.size() - 1);
      picture.index.details.add(picture);
    }
    // Written before rendering so that getLogo is already set when the templates ask for it.
    logo = writeLogo(html);

    write(new File(general, "style.css"), templates.getCSS());
    write(new File(general, "detail.js"), templates.getDetailJs());
    Page[] all = pages.toArray(new Page[pages.size()]);
    for (Page.Picture picture : details) {
      // The page and the script's detail variable are set before rendering, so the template sees
      // this picture both through api.getContext() and through detail.
      current = picture;
      bsh("setDetail", picture);
      write(new File(html, picture.getDetailPageName()), templates.getDetail(picture));
    }
    for (Page.Index index : pages) {
      current = index;
      write(new File(html, index.getFileName()), templates.getIndex(all, index.position));
    }
    // Slide show and top index are rendered with no current page.
    current = null;
    if (pp.getBoolean("Htm.SlideShow")) {
      write(new File(html, SHOW), templates.getShow(all));
      // pages.get(0) is safe because the check above ensures at least one picture and therefore
      // one page.
      write(new File(html, SHOW_INTRO), templates.getShowIntro(pages.get(0)));
    }
    write(new File(outDir, TOP_INDEX), templates.getTopIndex(pages.get(0)));
  }

  /** The common script ("api", out, outLn, setDetail) and the templates, in UTF-8 */
  void initTemplates() {
    // Note.formatter is static, so this generator becomes the formatter for every Note, replacing
    // any set earlier.
    Note.formatter = this;
    // A null interpreter makes BshScript build a new one with api bound to templateRoot, so
    // templateRoot must be set before this call.
    bsh = new BshScript(null, context, pp, null, "Common", templateRoot);
    templates = new HtmlTemplates().init(pp, context, folder, new Charsets("UTF-8"), this, bsh);
  }

  private void write(File file, String text) throws Exception {
    FileUtil.writeText(file, text, new Charsets(templates.CHARSET));
  }

  private void copyResource(String name, File target) throws Exception {
    URL url = AlbumGenerator.class.getResource("web/" + name);
    if (url == null) throw new AppException("Missing web file " + name);
    ImageUtils.copyToFile(url, target);
  }

  /** Copies the background texture of Htm.BgColorType (1 internal, 2 external) to general/ */
  private String copyBackground(File general) throws Exception {
    // Type 1 copies the bundled texture named by the last path part of Htm.BgTextureInt; type 2
    // copies an existing external file; anything else, or a missing external file, yields null and
    // CSS "none".
    int type = pp.getInt("Htm.BgColorType");
    if (type == 1) {
      String name = new File(pp.getString("Htm.BgTextureInt")).getName();
      copyResource(name, new File(general, name));
      return name;
    }
    File texture = new File(pp.getString("Htm.BgTextureExt"));
    if (type == 2 && texture.isFile()) {
      ImageUtils.copyToFile(texture, new File(general, texture.getName()));
      return texture.getName();
    }
    return null;
  }

  /** Comparator of Htm.SortLevel.1..3 (FileTableModel column keys) and Htm.SortDesc.1..3 */
  private Comparator<ImageItem> createComparator() {
    final Collator collator = Collator.getInstance(getLocale());
    // Starts as all-equal so levels can be chained; with no valid level List.sort, being stable,
    // keeps the selection order.
    Comparator<ImageItem> result = (a, b) -> 0;
    for (int level = 1; level <= 3; level++) {
      final int column = FileTableModel.columnIndex(pp.getString("Htm.SortLevel." + level).trim());
      // A key that FileTableModel does not know gives a negative index and that level is skipped.
      if (column < 0) continue;
      Comparator<ImageItem> c = (a, b) -> {
        Object x = ImageSelection.sortValue(a, column), y = ImageSelection.sortValue(b, column);
        // Strings compare by the locale's collator, other values through compareNullSafe.
        return x instanceof String ? collator.compare(x, y) : ImageUtils.compareNullSafe(x, y);
      };
      // Descending reverses only this level, not the levels chained before it.
      result = result.thenComparing(pp.getBoolean("Htm.SortDesc." + level) ? c.reversed() : c);
    }
    return result;
  }

  /** Writes the thumbnail, the detail picture and the original copy of a picture */
  private void writePictures(Page.Picture picture, File html) throws Exception {
    File file = picture.item.getFile();
    BufferedImage source = ImageIO.read(file);
    // ImageIO.read returns null when no installed reader accepts the file.
    if (source == null) throw new AppException("Unknown picture format: " + file);
    source = toRgb(source); // converted once here; toRgb in createPicture then returns it as it is
    picture.areaOrig = new Dimension(source.getWidth(), source.getHeight());
    // The same converted source feeds both the thumbnail and the detail, so it is decoded only
    // once.
    BufferedImage thumb = createPicture(source, templates.resizeThumb, "Htm.ImgSharpenT", "Htm.ThumbImgBW");
    picture.areaThumbnail = new Dimension(thumb.getWidth(), thumb.getHeight());
    writeJpeg(thumb, new File(html, picture.getThumbnailImageName()));
    BufferedImage detail = createPicture(source, templates.resizePict, "Htm.ImgSharpenD", "Htm.DetailImgBW");
    // The mark goes only on the detail picture and uses the item's date.
    if (pp.getBoolean("Htm.SignMark")) drawMark(detail, formatMark(picture.item.getDate()));
    picture.areaDetail = new Dimension(detail.getWidth(), detail.getHeight());
    writeJpeg(detail, new File(html, picture.getDetailImageName()));
    if (pp.getBoolean("Htm.CopyOriginalPictures")) {
      ImageUtils.copyToFile(file, new File(new File(outDir, ORIGINAL), file.getName()));
    }
  }

  /** Resamples the source to the size, sharpens it and makes it monochrome as the keys (or null) ask */
  BufferedImage createPicture(BufferedImage source, ImageSize size, String sharpenKey, String bwKey) {
    // The target size comes from the ImageSize rule applied to the source dimensions.
    Dimension target = size.compute(new Dimension(source.getWidth(), source.getHeight()));
    BufferedImage image = toRgb(source);
    if (pp.getBoolean("Htm.ImgHqResampling")) {
      // A nearest-neighbour step to about 4 x the target, then the box kernel of FileUtil smooths it
      int w = Math.min(image.getWidth(), target.width * 4), h = Math.min(image.getHeight(), target.height * 4);
      if (w < image.getWidth() || h < image.getHeight()) image = scale(image, w, h, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      Kernel kernel = FileUtil.createDownscaleKernel(new Dimension(image.getWidth(), image.getHeight()), target);
      // A null kernel means no smoothing; EDGE_NO_OP leaves border pixels unfiltered.
      if (kernel != null) image = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null).filter(image, null);
      image = scale(image, target.width, target.height, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    } else {
      // Without high-quality resampling a single nearest-neighbour step is used, which is fast but
      // can alias.
      image = scale(image, target.width, target.height, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }
    // The logo passes null keys, so it is neither sharpened nor made monochrome; a kernel can also
    // be null for a given level.
    Kernel sharpen = sharpenKey == null ? null : FileUtil.createFilterKernel(pp.getInt(sharpenKey));
    if (sharpen != null) image = new ConvolveOp(sharpen, ConvolveOp.EDGE_NO_OP, null).filter(image, null);
    // toMonochrome changes the image in place; the tone applies only when Htm.MonochromeToneSet is
    // true.
    if (bwKey != null && pp.getBoolean(bwKey)) toMonochrome(image, pp.getBoolean("Htm.MonochromeToneSet") ? pp.getColor("Htm.MonochromeTone") : null);
    return image;
  }

  private static BufferedImage toRgb(BufferedImage source) {
    // Other image types are redrawn at the same size; drawImage with a white background also
    // flattens any transparency onto white.
    if (source.getType() == BufferedImage.TYPE_INT_RGB) return source;
    return scale(source, source.getWidth(), source.getHeight(), RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
  }

  private static BufferedImage scale(BufferedImage source, int width, int height, Object interpolation) {
    // The result is always TYPE_INT_RGB, which toRgb then returns unchanged on later calls.
    BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = result.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
    g.drawImage(source, 0, 0, width, height, Color.WHITE, null);
    g.dispose();
    return result;
  }

  /** Grey levels, or with a tone: dark half from black to the tone, light half from the tone to white */
  static void toMonochrome(BufferedImage image, Color tone) {
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        int rgb = image.getRGB(x, y);
        // Luma weights of red, green and blue; pure red 255 gives l = 76.
        int l = (int) (0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255));
        int r = l, g = l, b = l;
        if (tone != null) {
          r = toned(tone.getRed(), l);
          g = toned(tone.getGreen(), l);
          b = toned(tone.getBlue(), l);
        }
        image.setRGB(x, y, r << 16 | g << 8 | b);
      }
    }
  }

  private static int toned(int c, int l) {
    // Tone (200, 100, 50) and l = 64 give red 200 * 64 / 128 = 100; l = 128 gives the tone exactly
    // and l = 255 gives 255 for every channel.
    return l < 128 ? c * l / 128 : c + (255 - c) * (l - 128) / 127;
  }

  /** Draws the sign mark into the lower right corner */
  private void drawMark(BufferedImage image, String text) {
    Graphics2D g = image.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // The size setting is raised to at least 6 points.
    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(6, pp.getInt("Htm.SignMarkSize"))));
    FontMetrics fm = g.getFontMetrics();
    // The box pads the text by 3 px on each side and 1 px above and below, and sits 4 px from the
    // right and bottom edges.
    int w = fm.stringWidth(text) + 6, h = fm.getHeight() + 2;
    int x = image.getWidth() - w - 4, y = image.getHeight() - h - 4;
    g.setColor(pp.getColor("Htm.SignMarkColorBg"));
    g.fillRect(x, y, w, h);
    g.setColor(pp.getColor("Htm.SignMarkColorFg"));
    g.drawString(text, x + 3, y + 1 + fm.getAscent());
    g.dispose();
  }

  private void writeJpeg(BufferedImage image, File file) throws Exception {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    // Clamped to 0..100 and scaled, so 85 becomes quality 0.85.
    param.setCompressionQuality(Math.max(0, Math.min(100, pp.getInt("Htm.JpgCompress"))) / 100f);
    // createImageOutputStream does not truncate an existing file, so deleting it first stops bytes
    // of a longer old file from remaining at the end.
    file.delete();
    ImageOutputStream out = ImageIO.createImageOutputStream(file);
    try {
      writer.setOutput(out);
      writer.write(null, new IIOImage(image, null, null), param);
    } finally {
      // The stream is closed and the writer disposed even when writing fails.
      out.close();
      writer.dispose();
    }
  }

  /** The header logo Htm.HeaderLogo resized by Htm.HeaderLogoSize.., written beside the pages */
  private String writeLogo(File html) throws Exception {
    String name = pp.getString("Htm.HeaderLogo").trim();
    // A blank setting means no logo and getLogo stays null.
    if (name.length() == 0) return null;
    BufferedImage source = ImageIO.read(new File(name));
    if (source == null) throw new AppException("Unknown picture format of the logo: " + name);
    writeJpeg(createPicture(source, templates.resizeLogo, null, null), new File(html, "logo.jpg"));
    return "logo.jpg";
  }

  // ---------- Note.Formatter ----------

  public String format(String text, int format) {
    switch (format) {
      case Note.FORMAT_HTM_FREE: return templates.getUnicodeBytesWithHtml(text, false);
      case Note.FORMAT_TEXT: return templates.applyShellScript(text);
      // Backslashes are doubled first so the backslashes added afterwards are not doubled again;
      // CR is dropped, LF becomes \n, and "</" becomes "<\/" so a string cannot close a script
      // element.
      case Note.FORMAT_JS: return templates.getUnicodeBytesWithHtml(text, true).replace("\\", "\\\\").replace("\"", "\\\"")
          .replace("'", "\\'").replace("\r", "").replace("\n", "\\n").replace("</", "<\\/");
      default: return templates.getUnicodeBytesWithHtml(text, true);
    }
  }

  // ---------- Api ----------

  public File getSourceDirectory() { return folder.getFolder(); }
  public File getTargetDirectory() { return outDir; }
  public Util getUtil() { return this; }
  public String toHtml(String input) { return templates.getUnicodeBytes(input); }
  public Locale getLocale() { return context.getLocaleCatalog().getLocale(); }
  public String getLang() { return getLocale().getLanguage(); }
  public int getCountOfFiles() { return images.size(); }
  public int getCountOfImages() { return details.size(); }
  public Album getAlbum() { return this; }
  public Object getContext() { return current; }
  public boolean isPreviewMode() { return preview; }
  public void log(Object message, Throwable t) { context.logError(String.valueOf(message), t); }
  public void log(Object message) { context.logError(String.valueOf(message), null); }
  public Note formatHedader(Date time) { return new Note(templates.dFormHeader.format(time), Note.FORMAT_HTM_FREE); }
  public Note formatPicture(Date time) { return new Note(templates.dFormPicture.format(time), Note.FORMAT_HTM_FREE); }

  /** The sign mark: copyright, the album's author and the time of the picture */
  public String formatMark(Date time) {
    String author = folder.getAuthor().toString().trim();
    // Author "Jan" gives "© Jan " followed by the date; an empty author gives "© " followed by the
    // date.
    return "\u00a9 " + (author.length() > 0 ? author + " " : "") + templates.dFormMark.format(time);
  }

  /** Typed value of a parameter; the type is that of its default: Boolean, Integer, Dimension or String */
  public Object getParam(String key) {
    // The default value decides the type: "true" gives Boolean, "-12" Integer, "640, 480"
    // Dimension, anything else String.
    String def = pp.getDefaultString(key).trim();
    if (def.equals("true") || def.equals("false")) return Boolean.valueOf(pp.getBoolean(key));
    if (def.matches("-?\\d+")) return Integer.valueOf(pp.getInt(key));
    if (def.matches("\\d+ *, *\\d+")) return pp.getDimension(key);
    return pp.getString(key);
  }

  public Object bsh(String method, Object argument) {
    try {
      // Calls a function defined in the interpreter's global name space, such as setDetail from
      // the common script, with one argument.
      return bsh.getInterpreter().getNameSpace().invokeMethod(method, new Object[] {argument}, bsh.getInterpreter());
    } catch (bsh.EvalError e) {
      throw new IllegalStateException("Script method " + method + ": " + e.getMessage(), e);
    }
  }

  public Object bsh(String expression) {
    try {
      return bsh.getInterpreter().eval(expression);
    } catch (bsh.EvalError e) {
      throw new IllegalStateException("Script " + expression + ": " + e.getMessage(), e);
    }
  }

  /** Background of Htm.BgColorType: for a page in html/ when forPage, else for general/style.css */
  public String getBackgroundImageCss(boolean forPage) {
    // Pages in html/ need "../general/paper.gif", while style.css lives in general/ itself and
    // needs only "paper.gif".
    return background == null ? "none" : "url(\"" + (forPage ? "../" + GENERAL + "/" : "") + background + "\")";
  }

  // ---------- Util ----------

  public Note getText(String textName) {
    return new Note(templates.catalog.getMessage(textName));
  }

  public Note getText(String parameter, String keyFor) {
    // The key is joined with a dot: ("Sort", "Desc") reads "Sort.Desc".
    return getText(parameter + "." + keyFor);
  }

  public String getCharset() { return templates.CHARSET; }
  public String getApplName() { return "PPSee"; }
  public String getVersion() { return "1.11"; }
  /**
   * Pages are written to html/, so the stylesheet in general/ is one level up.
   */
  public String getLink2Css() { return getLink2Css("../" + GENERAL + "/"); }
  public String getLink2Css(String path) { return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + path + "style.css\">"; }
  public Note getPoweredByText() { return new Note(templates.getPoweredByText()); }
  public Note getPoweredBy() { return new Note(templates.getGeneratedBy()); }
  public Note getKeyNameLeft() { return new Note(templates.getTextKey(templates.KEY_LEFT)); }
  public Note getKeyNameRight() { return new Note(templates.getTextKey(templates.KEY_RIGHT)); }
  public Note getKeyNameEsc() { return new Note(templates.getTextKey(templates.KEY_ESC)); }
  public Note getKeyNameSpace() { return new Note(templates.getTextKey(templates.KEY_SPACE)); }
  public Note getButtonTagPrev() { return button("MovePrev", "go2prev"); }
  public Note getButtonTagNext() { return button("MoveNext", "go2next"); }
  public Note getButtonTagMenu() { return button("MoveMenu", "go2exit"); }
  public Note getButtonTagIndex() { return button("MoveIndex", "go2exit"); }
  public Note getButtonTagShow() { return button("Show", "go2show"); }

  private Note button(String key, String function) {
    // The button's id and its onclick handler share the function name; the label is the catalog
    // text of the key.
    return new Note("<input type=\"button\" class=\"button\" id=\"" + function + "\" value=\"" + getText(key).getNoteClear()
        + "\" onclick=\"" + function + "()\">");
  }

  // ---------- Album ----------

  public Detail getDetail(int pointerOfFile) { return details.get(pointerOfFile); }
  public int getDetailCount() { return details.size(); }
  public Detail getImage(int pointerOfImages) { return details.get(pointerOfImages); }
  public int getImageCount() { return details.size(); }
  public IndexPage getIndexPage(int pointerOfIndex) { return pages.get(pointerOfIndex); }
  public int getIndexPageCount() { return pages.size(); }
  /**
   * Returns a new array on each call, so changing it does not affect the page list.
   */
  public IndexPage[] getIndexPages() { return pages.toArray(new IndexPage[pages.size()]); }
  public Note getTitle() { return new Note(folder.getDisplayName().toString(), Note.FORMAT_HTM_FREE); }
  public Note getPrologue() { return new Note(folder.getDescription().toString(), Note.FORMAT_HTM_FREE); }
  public Note getAuthor() { return new Note(folder.getAuthor().toString(), Note.FORMAT_HTM_FREE); }
  public Date getDate() { return folder.getDate(); }
  public Note getDateFormatted() { return formatHedader(getDate()); }
  public String getId() { return folder.getFolder().getName(); }
  public String getLogo() { return logo; }
}
