package app.dormetix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Undecorated window shown in the middle of the screen while the main window is being built.
 */
public class SplashScreen extends JWindow {

  private SplashScreen(ImageIcon logo) {
    JPanel panel = new JPanel(new BorderLayout(8, 8));
    panel.setBackground(Color.white);
    panel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(Color.darkGray), BorderFactory.createEmptyBorder(16, 24, 16, 24)));
    if (logo != null) {
      panel.add(new JLabel(logo), BorderLayout.WEST);
    }
    JLabel title = new JLabel("PPSee 1.11", SwingConstants.CENTER);
    title.setFont(title.getFont().deriveFont(20f));
    panel.add(title, BorderLayout.CENTER);
    JLabel loading = new JLabel("Loading ...", SwingConstants.CENTER);
    panel.add(loading, BorderLayout.SOUTH);
    getContentPane().add(panel);
    pack();
    Dimension size = getSize();
    setSize(Math.max(size.width, 260), Math.max(size.height, 110));
    setLocationRelativeTo(null);
  }

  /** Shows the splash screen with the logo (which may be null). */
  public static SplashScreen create(ImageIcon logo) {
    SplashScreen splash = new SplashScreen(logo);
    splash.setVisible(true);
    return splash;
  }
}
