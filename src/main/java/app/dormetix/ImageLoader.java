package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
* Loads pictures and their thumbnails.
*/
public class ImageLoader {

  public final AppContext context;
  public final PPSee app;

  public ImageLoader(AppContext context, PPSee app) {
    this.context = context;
    this.app = app;
  }

  /** Reads a picture; null when the file is not a readable image */
  public BufferedImage loadImage(File file) {
    try {
      return ImageIO.read(file);
    } catch (Throwable e) {
      context.logError("Can't read image: " + file, e);
      return null;
    }
  }

  /** A copy of the picture scaled to fit into the box, keeping its proportions; null when unreadable */
  public BufferedImage loadThumbnail(ImageItem item, Dimension box) {
    BufferedImage image = loadImage(item.getFile());
    return image == null ? null : scale(image, box.width, box.height);
  }

  /** Scales the image to fit into width x height (never enlarges) */
  public static BufferedImage scale(BufferedImage image, int width, int height) {
    double ratio = fitRatio(image.getWidth(), image.getHeight(), width, height);
    int w = Math.max(1, (int) Math.round(image.getWidth() * ratio));
    int h = Math.max(1, (int) Math.round(image.getHeight() * ratio));
    BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = result.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(image, 0, 0, w, h, null);
    g.dispose();
    return result;
  }

  /** The factor that fits a picture of width x height into the box, keeping its proportions (never above 1) */
  public static double fitRatio(int width, int height, int boxWidth, int boxHeight) {
    return Math.min(1.0, Math.min(boxWidth / (double) width, boxHeight / (double) height));
  }
}
