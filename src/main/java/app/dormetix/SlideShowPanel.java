/*
 * Shows images one at a time, scaled to fit. The constructor registers onLoaded with the folder's
 * image cache, enables the cache and builds a Swing timer whose ticks call next. Keys, clicks and
 * ticks all go through next, back or close. showItem requests the current image, prefetches the
 * following one and restarts the timer. onLoaded and paintComponent then draw the image once the
 * cache holds it, or the cache's error text otherwise.
 */
package app.dormetix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The slide show in the window (card 3): the images one at a time, scaled to fit, advancing every
 * Htm.ShowTimeInterval milliseconds. Right, Space or a click go on, Left goes back; Esc or a step
 * past the last image returns to the browser.
 */
public class SlideShowPanel extends JPanel {

  private final FolderModel folder;
  private final ImageSelection images;
  private final ImageCache cache;
  /**
   * Repeating timer; it first starts in showItem's restart, not in the constructor.
   */
  private final Timer timer;
  /**
   * Position in images; next and back keep it between 0 and size - 1.
   */
  private int index = 0;

  public SlideShowPanel(AppContext context, FolderModel folder, ImageSelection images) {
    this.folder = folder;
    this.images = images;
    this.cache = folder.getImageCache();
    setBackground(Color.BLACK);
    setForeground(Color.WHITE);
    setFocusable(true);
    cache.setListener(this::onLoaded);
    cache.setEnabled(true);
    timer = new Timer(context.getConfig().getInt("Htm.ShowTimeInterval"), e -> next());
    bind(KeyEvent.VK_RIGHT, "next", this::next);
    bind(KeyEvent.VK_SPACE, "next", this::next);
    bind(KeyEvent.VK_LEFT, "back", this::back);
    bind(KeyEvent.VK_ESCAPE, "exit", this::close);
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) { next(); }
    });
    showItem();
  }

  private void bind(int key, String name, Runnable action) {
    // WHEN_IN_FOCUSED_WINDOW lets the keys work while any component of the window has the focus;
    // Right and Space share the action name "next".
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key, 0), name);
    getActionMap().put(name, new AbstractAction() {
      public void actionPerformed(ActionEvent e) { action.run(); }
    });
  }

  public void next() {
    // On the last image, or with no images, a step forward ends the show instead of moving.
    if (index + 1 >= images.size()) {
      close();
      return;
    }
    index++;
    showItem();
  }

  public void back() {
    // At the first image the index stays, but the image is requested again and the interval
    // restarts.
    if (index > 0) index--;
    showItem();
  }

  /** Returns to the browser, which disables the cache and drops this panel. */
  public void close() {
    timer.stop();
    folder.app.setToolbarMode(false, 3);
  }

  private void showItem() {
    timer.restart();
    if (index < images.size()) {
      cache.getImage(images.get(index));
      // Prefetching the following image lets the next step show it without waiting.
      if (index + 1 < images.size()) cache.prefetch(images.get(index + 1));
    }
    repaint();
  }

  private void onLoaded() {
    // The interval counts from the moment the picture shows.
    if (index < images.size() && cache.getImage(images.get(index)) != null) timer.restart();
    repaint();
  }

  public void addNotify() {
    super.addNotify();
    // Deferred so the focus request comes after the panel is shown, which the key bindings need.
    SwingUtilities.invokeLater(this::requestFocusInWindow);
  }

  public void removeNotify() {
    // Stopped here so no tick calls next after the panel leaves the window.
    timer.stop();
    super.removeNotify();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (index >= images.size()) return;
    ImageItem item = images.get(index);
    BufferedImage image = cache.getImage(item);
    if (image != null) {
      // The smaller ratio keeps the whole image visible and may enlarge small images: 2000x1000 in
      // 800x600 gives min(0.4, 0.6) = 0.4, so 800x400 drawn at (0, 100).
      double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
      int w = (int) (image.getWidth() * scale);
      int h = (int) (image.getHeight() * scale);
      ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
      return;
    }
    String error = cache.getError(item);
    if (error != null) {
      g.setColor(getForeground());
      String[] lines = error.split("\n");
      int lineHeight = g.getFontMetrics().getHeight();
      // Centres the block of lines vertically; the ascent moves the first baseline below the
      // block's top.
      int y = (getHeight() - lines.length * lineHeight) / 2 + g.getFontMetrics().getAscent();
      for (int i = 0; i < lines.length; i++, y += lineHeight) {
        g.drawString(lines[i], (getWidth() - g.getFontMetrics().stringWidth(lines[i])) / 2, y);
      }
    }
  }
}
