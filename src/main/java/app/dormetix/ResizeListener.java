package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.awt.Frame;
import java.awt.Rectangle;

/**
* Follows the moves and resizes of the main window and keeps its last normal (not maximized)
* bounds for the settings.
*/
public class ResizeListener {

  private Rectangle bounds;

  public ResizeListener(ProgramSettings settings, PPSee frame) {
    // The saved bounds "x,y,width,height" and state of the window, else a centred default size
    String[] saved = settings.getParameters().getString("Gui.Bounds").split(",");
    if (saved.length == 4) {
      frame.pack();
      frame.setBounds(Integer.parseInt(saved[0].trim()), Integer.parseInt(saved[1].trim()),
          Integer.parseInt(saved[2].trim()), Integer.parseInt(saved[3].trim()));
    } else {
      ImageUtils.setWindowSize(frame, 900, 650);
    }
    bounds = frame.getBounds();
    frame.setExtendedState(settings.getParameters().getInt("Gui.FrameState"));
  }

  /** Called on every move and resize of the window */
  public void resize(PPSee frame) {
    if ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0) bounds = frame.getBounds();
  }

  /** The last bounds of the window in the normal state */
  public Rectangle getBounds() { return new Rectangle(bounds); }
}
