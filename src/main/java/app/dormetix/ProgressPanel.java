package app.dormetix;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/* Panel with 2 cards:
  <ul>
    <li>The text message conserning current application's state
    <li>The Progress Bar with the procent of completeness
  </ul>
  The panel is usually used in the bottom of the frame.*/
public class ProgressPanel extends JPanel implements  ProgressDisplay{

  /**
   * 1 matches card1, which CardLayout shows first because it is added first.
   */
  private byte state = 1;
  /**
  * Constructor
  */
  public ProgressPanel(){
    this.buildUi();
  }

  private void setState( int state1){
    // Switches cards only when the state actually changes.
    if(state!=(byte)state1){ state = (byte) state1; ImageUtils.showCard(this, state1);}
  }

  public void setMessage(String message){
    // The leading space pads the text away from the border.
    this.messageLabel.setText(" " + message);
    this.setState( 1);
  }

  /** Shows the progress card with the bar at the given percent. */
  public void setProgress(int percent){
    this.progressBar.setValue(percent);
    this.percentLabel.setText(percent + "%");
    this.setState( 2);
  }

  private JLabel messageLabel;
  private JProgressBar progressBar;
  private JLabel percentLabel;
  private JPanel progressCard;

  private void buildUi(){
    messageLabel = new JLabel();
    progressCard = new JPanel();
    percentLabel = new JLabel();
    progressBar = new JProgressBar();

    setLayout(new CardLayout());
    setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
    setPreferredSize(new Dimension(20, 17));
    setMinimumSize(new Dimension(21, 20));
    setVerifyInputWhenFocusTarget(false);
    setRequestFocusEnabled(false);
    setEnabled(false);
    add(messageLabel, "card1");
    progressCard.setLayout(new GridBagLayout());
    percentLabel.setText("0%");
    percentLabel.setForeground(Color.darkGray);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    // Shares cell 0,0 with the bar; added first, so it is painted on top of it.
    progressCard.add(percentLabel, gridBagConstraints);
    progressBar.setBorderPainted(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    progressCard.add(progressBar, gridBagConstraints);
    add(progressCard, "card2");
  }

  /** nearest enclosing progress listener */
  private final Container findListener(){
    // Nearest ancestor implementing ProgressDisplay, e.g. an enclosing BaseFrame; null when
    // there is none.
    return SwingUtilities.getAncestorOfClass(ProgressDisplay.class, this);
  }

  //--- Implementation of ProgressDisplay ----
  public void onProgress(int percent, Object message){
    setProgress(percent);
    Container pl = findListener();
    // The progress is forwarded too; without a listening ancestor only the panel shows it.
    if (pl instanceof ProgressDisplay) ((ProgressDisplay) pl).onProgress( percent, message  );
  }

}
