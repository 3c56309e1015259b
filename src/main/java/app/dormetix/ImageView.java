package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JViewport;

/**
* Shows one image fitted into the window (the fit toggle of the frame) or at a scale:
* real size, zoomed in or out by the zoom step in percent.
*/
@SuppressWarnings("serial")
public class ImageView extends JLabel {

  private final PPSee app;
  private final double step;
  private ImageItem item;
  private BufferedImage image;
  private double scale = 1.0;

  public ImageView(PPSee app, int zoomStepPercent) {
    this.app = app;
    this.step = 1.0 + zoomStepPercent / 100.0;
    setFocusable(true);
    setOpaque(true);
    setBackground(Color.darkGray);
  }

  /** Shows the item; null or a non-image shows nothing */
  public void setImage(ImageItem item) {
    this.item = item;
    image = item != null && item.isImage() ? app.getImageLoader().loadImage(item.getFile()) : null;
    revalidate();
    repaint();
  }

  public ImageItem getImage() { return item; }

  /** 0 = real size, 2 = zoom in, 3 = zoom out (starting from the scale shown) */
  public void setViewMode(byte mode) {
    double current = getScale();
    if (mode == 0) scale = 1.0;
    else if (mode == 2) scale = current * step;
    else if (mode == 3) scale = current / step;
    revalidate();
    repaint();
  }

  /** The scale shown: the fitting one in fit mode */
  public double getScale() { return app.isFitMode() ? getFitScale() : scale; }

  private double getFitScale() {
    if (image == null) return 1.0;
    Dimension box = getBox();
    if (box.width <= 0 || box.height <= 0) return 1.0;
    return ImageLoader.fitRatio(image.getWidth(), image.getHeight(), box.width, box.height);
  }

  /** The visible area: the viewport of the scroll pane, else the label itself */
  private Dimension getBox() {
    Container parent = getParent();
    return parent instanceof JViewport ? ((JViewport) parent).getExtentSize() : getSize();
  }

  public Dimension getPreferredSize() {
    if (image == null || app.isFitMode()) return new Dimension(1, 1);
    double s = getScale();
    return new Dimension((int) Math.ceil(image.getWidth() * s), (int) Math.ceil(image.getHeight() * s));
  }

  protected void paintComponent(Graphics graphics) {
    graphics.setColor(getBackground());
    graphics.fillRect(0, 0, getWidth(), getHeight());
    if (image == null) return;
    Graphics2D g = (Graphics2D) graphics;
    double s = getScale();
    int w = (int) Math.round(image.getWidth() * s), h = (int) Math.round(image.getHeight() * s);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(image, Math.max(0, (getWidth() - w) / 2), Math.max(0, (getHeight() - h) / 2), w, h, null);
  }
}
