package app.dormetix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
* Draws a cell of the thumbnail grid: the thumbnail (or a folder sign), the name and the check
* mark of the item.
*/
@SuppressWarnings("serial")
public class ThumbnailRenderer extends JComponent implements TableCellRenderer {

  private ImageItem item;
  private boolean selected;
  private Color selectionBackground;
  private Color selectionForeground;

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    item = value instanceof ImageItem ? (ImageItem) value : null;
    selected = isSelected && item != null;
    selectionBackground = table.getSelectionBackground();
    selectionForeground = table.getSelectionForeground();
    setBackground(table.getBackground());
    setForeground(table.getForeground());
    setFont(table.getFont());
    return this;
  }

  protected void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics;
    int w = getWidth(), h = getHeight();
    g.setColor(selected ? selectionBackground : getBackground());
    g.fillRect(0, 0, w, h);
    if (item == null) return;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    FontMetrics fm = g.getFontMetrics(getFont());
    int textHeight = fm.getHeight();
    int boxH = Math.max(1, h - textHeight - 6);
    LoadHandler handler = item.getOwner() == null ? null : item.getOwner().getHandler();
    Image thumb = handler == null ? null : handler.getThumbnail(item);
    if (thumb != null) {
      int tw = thumb.getWidth(null), th = thumb.getHeight(null);
      double ratio = ImageLoader.fitRatio(tw, th, w - 4, boxH);
      int dw = (int) (tw * ratio), dh = (int) (th * ratio);
      g.drawImage(thumb, (w - dw) / 2, 3 + (boxH - dh) / 2, dw, dh, null);
    } else if (item.isDirectory()) {
      int fw = Math.min(w - 8, boxH * 4 / 3) / 2, fh = fw * 3 / 4;
      int x = (w - fw) / 2, y = 3 + (boxH - fh) / 2;
      g.setColor(new Color(0xE8C060));
      g.fillRect(x, y + fh / 6, fw, fh - fh / 6);
      g.fillRect(x, y, fw / 3, fh / 6 + 1);
      g.setColor(Color.darkGray);
      g.drawRect(x, y + fh / 6, fw, fh - fh / 6);
    } else {
      g.setColor(Color.lightGray);
      g.drawRect(w / 4, 3 + boxH / 4, w / 2, boxH / 2);
    }
    // The name, cut to the width of the cell
    String name = item.getName();
    while (name.length() > 1 && fm.stringWidth(name) > w - 4) name = name.substring(0, name.length() - 1);
    g.setFont(getFont());
    g.setColor(selected ? selectionForeground : getForeground());
    g.drawString(name, Math.max(2, (w - fm.stringWidth(name)) / 2), h - 4 - fm.getDescent());
    if (item.isChecked()) {
      int s = 14, x = w - s - 4, y = 4;
      g.setColor(new Color(0x20A020));
      g.fillRect(x, y, s, s);
      g.setColor(Color.white);
      g.setStroke(new BasicStroke(2f));
      g.drawLine(x + 3, y + 7, x + 6, y + 10);
      g.drawLine(x + 6, y + 10, x + 11, y + 3);
    }
  }
}
