package app.dormetix;

import java.awt.Dimension;

/**
 * Target size of a picture: the size parameter ("W,H") and a mode: BOX fits into W x H keeping
 * the proportions, WIDTH sets the width, HEIGHT the height, EXACT stretches to W x H, ORIGINAL
 * keeps the size. With "smaller only" a picture is never enlarged.
 */
public class ImageSize {

  /** The resize modes, as the setup panel offers them */
  static final String[] MODES = {"BOX", "WIDTH", "HEIGHT", "EXACT", "ORIGINAL"};

  public final Dimension size;
  public final String mode;
  public final boolean smallerOnly;

  public ImageSize(Dimension size, String mode, boolean smallerOnly) {
    this.size = size;
    this.mode = mode;
    this.smallerOnly = smallerOnly;
  }

  public static ImageSize create(String sizeKey, ParameterFile pp, AppContext ctx, String resizeMode, boolean smallerOnly) {
    String mode = resizeMode == null ? "" : resizeMode.trim().toUpperCase();
    if (!java.util.Arrays.asList(MODES).contains(mode)) {
      ctx.logError("Unknown resize mode >" + resizeMode + "< of " + sizeKey + ", BOX is used", null);
      mode = "BOX";
    }
    return new ImageSize(pp.getDimension(sizeKey), mode, smallerOnly);
  }

  /** The size of a picture of the source size */
  public Dimension compute(Dimension source) {
    double sx = (double) size.width / source.width, sy = (double) size.height / source.height;
    if (mode.equals("ORIGINAL")) {
      sx = sy = 1;
    } else if (mode.equals("WIDTH")) {
      sy = sx;
    } else if (mode.equals("HEIGHT")) {
      sx = sy;
    } else if (mode.equals("BOX")) {
      sx = sy = Math.min(sx, sy);
    }
    if (smallerOnly) {
      sx = Math.min(sx, 1);
      sy = Math.min(sy, 1);
    }
    return new Dimension(Math.max(1, (int) Math.round(source.width * sx)), Math.max(1, (int) Math.round(source.height * sy)));
  }
}
