package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/**
* The current image of the frame scaled into the "View" tab.
*/
@SuppressWarnings("serial")
public class ImagePreview extends JLabel {

  /** Box the kept preview picture fits into (largest side 1024) */
  private static final Dimension PREVIEW_BOX = new Dimension(1024, 1024);

  private final PPSee app;
  private ImageItem shown;
  private BufferedImage image;

  public ImagePreview(PPSee app) { this.app = app; }

  /** The picture of the current item, loaded when the item changes */
  public BufferedImage getPreview() {
    ImageItem item = app.getCurrentImage();
    if (item != shown) {
      shown = item;
      image = item != null && item.isImage() ? app.getImageLoader().loadThumbnail(item, PREVIEW_BOX) : null;
    }
    return image;
  }

  protected void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    BufferedImage picture = getPreview();
    if (picture == null) return;
    Graphics2D g = (Graphics2D) graphics;
    int w = getWidth() - 4, h = getHeight() - 4;
    double ratio = ImageLoader.fitRatio(picture.getWidth(), picture.getHeight(), w, h);
    int dw = (int) (picture.getWidth() * ratio), dh = (int) (picture.getHeight() * ratio);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(picture, (getWidth() - dw) / 2, (getHeight() - dh) / 2, dw, dh, null);
  }
}
