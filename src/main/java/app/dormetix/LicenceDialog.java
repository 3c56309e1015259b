/*
 * Builds a modal dialog that shows the catalog's licence text in a read-only, word-wrapped scroll
 * area, with a state line and an OK button below it. The state line shows the registered owner
 * when the configured licence key is enabled, or a red notice otherwise.
 */
package app.dormetix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog with the licence text and the registration state of this copy.
 */
public class LicenceDialog extends JDialog {

  final JTextArea text = new JTextArea(14, 48);
  final JLabel state = new JLabel();

  /** @param owner the registered owner; shown only while the licence key is enabled. */
  public LicenceDialog(AppContext context, String owner) {
    // The context's owner is cast to Frame, so an owner of any other type throws
    // ClassCastException.
    super((Frame) context.owner(), true);
    final LocaleCatalog catalog = context.getLocalization();
    setTitle(catalog.getString(".Title.Licence"));
    text.setText(catalog.getString(".Licence.Text"));
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    // Moving the caret to the start keeps the scroll pane at the top of the text after setText.
    text.setCaretPosition(0);
    if (context.getConfig().isEnabled(ProgramSettings.LICENCE_KEY)) {
      state.setText(catalog.format(".Licence.Registered", owner));
    } else {
      // The "<br>" argument breaks the line only because the text is wrapped in html, which JLabel
      // renders.
      state.setText("<html>" + catalog.format("Msg.unregistered", new String[]{"PPSee", "1.11", "<br>"}) + "</html>");
      state.setForeground(Color.red.darker());
    }
    state.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    final JButton ok = new JButton(catalog.translate("MsgB.OK"));
    ok.addActionListener(e -> dispose());
    final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
    final JPanel south = new JPanel(new BorderLayout());
    south.add(state, BorderLayout.CENTER);
    south.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(south, BorderLayout.SOUTH);
    // Enter presses OK, which disposes the dialog.
    getRootPane().setDefaultButton(ok);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setLocationRelativeTo(getOwner());
  }
}
