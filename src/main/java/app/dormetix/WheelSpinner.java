package app.dormetix;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/** A spinner stepped by the mouse wheel; ImageUtils.addWheelSupport installs the wheel handling. */
@SuppressWarnings("serial")
public class WheelSpinner extends JSpinner {

  public WheelSpinner(SpinnerModel model) {
    super(model);
  }
}
