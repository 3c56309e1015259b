/*
 * Provides a Swing panel for editing a SimpleDateFormat pattern: the user types a pattern, picks a
 * date in a spinner, and a read-only field shows that date formatted with the pattern in the
 * context's locale. Every listener leads to updateSample, which rebuilds the sample and records in
 * the valid flag whether the pattern worked. getValue returns the pattern only while that flag is
 * set. The static lastDate carries the spinner's date from one panel to the next, and formatDate
 * builds a fresh panel and hands it to a ValueResolver to obtain a pattern string.
 */
package app.dormetix;

import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import cz.ralronex.tools.Core;

public class DateFormatPanel extends javax.swing.JPanel implements ValueEditor {

    /**
     * Shared by all panels: it is written from the spinner each time getValue runs and seeds the
     * spinner of every later panel; it is null only until the first panel is built, which fills it
     * with the current time.
     */
    public static Date lastDate = null;
    
    public AppContext context;
    
    /**
     * Outcome of the latest updateSample run: true when the pattern formatted the spinner date
     * without throwing, false otherwise; it starts false, so getValue yields null until a sample
     * has been formatted.
     */
    public boolean valid = false;
    
    public DateFormatPanel(AppContext context) {
        this.context = context;
        initComponents();
        
        // Replaces the spinner's default editor so dates show year first with a 24-hour clock,
        // whatever pattern is being edited.
        dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "yyyy/MM/dd HH:mm:ss"));
        
        if (lastDate==null) {
            lastDate = new Date();
        }
        dateSpinner.setValue(lastDate);
                
        ImageUtils.showHelpPage("dformat.htm#characters", Core.class, samplePane, this.context);
        new LocaleCatalog(this, Core.class, false).localize(context.getLocale());
        
        // Queues the first sample so the sample field and valid flag reflect the initial pattern
        // and date once the event queue reaches this task.
        scheduleUpdate(null);
    }

    public void setValue(Object value) {
        // Non-String values become text through string concatenation, so null shows as the text
        // null; this does not refresh the sample, so valid changes only on the next listener
        // event.
        formatField.setText(value instanceof String ? (String)value : value + "");
    }

    public Object getValue() {

        // Stores the spinner date in lastDate before returning, so the next panel opens on the
        // same date even when the pattern is rejected.
        lastDate = (Date)dateSpinner.getValue();

        // The pattern is judged by the latest updateSample run, not by the text as it stands now.
        return valid ? formatField.getText() : null;
    }

    public void updateSample() {
        
        try {
            // SimpleDateFormat throws IllegalArgumentException for unquoted letters it does not
            // know; for example "yyyy-MM-dd" formats, while "yyyy-qq" fails and ends in the catch
            // block.
            SimpleDateFormat sd = new SimpleDateFormat(formatField.getText(), context.getLocale());
            Date d = (Date)dateSpinner.getValue();
            sampleField.setText(sd.format(d));
            valid = true;
        }
        catch (Throwable t) {
            valid = false;
            context.reportError("Date Formatting Bug", t, (byte) 2);
            sampleField.setText(ImageUtils.getLocalizedString("m.undefined", context.getLocale()));
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    formatLabel = new javax.swing.JLabel();
    formatField = new javax.swing.JTextField();
    sampleLabel = new javax.swing.JLabel();
    scrollPane = new javax.swing.JScrollPane();
    samplePane = new javax.swing.JTextPane();
    separator = new javax.swing.JSeparator();
    exampleLabel = new javax.swing.JLabel();
    sampleField = new javax.swing.JTextField();
    dateSpinner = new javax.swing.JSpinner();
    applyButton = new javax.swing.JButton();

    // Grid rows: the pattern in row 1, the separator in row 2, the example in row 5, the spinner
    // and Apply button in row 6, and the help pane in row 9, which takes all spare space.
    setLayout(new java.awt.GridBagLayout());

    formatLabel.setText("Date Format:");
    java.awt.GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(20, 5, 20, 2);
    add(formatLabel, gridBagConstraints1);

    formatField.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        onFormatFocusLost(evt);
      }
    });
    // Key listeners run before the text component inserts the typed character, so the refresh is
    // deferred through scheduleUpdate rather than reading the field now.
    formatField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        scheduleUpdate(evt);
      }
    });

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(20, 0, 20, 40);
    add(formatField, gridBagConstraints1);

    sampleLabel.setText("Sample Date:");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 2, 2);
    add(sampleLabel, gridBagConstraints1);

    scrollPane.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.RAISED));
    samplePane.setBorder(null);
    samplePane.setOpaque(false);
    scrollPane.setViewportView(samplePane);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 9;
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(20, 5, 5, 5);
    add(scrollPane, gridBagConstraints1);

    separator.setMinimumSize(new java.awt.Dimension(2, 2));
    separator.setPreferredSize(new java.awt.Dimension(2, 2));
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new java.awt.Insets(0, 10, 15, 40);
    add(separator, gridBagConstraints1);

    exampleLabel.setText("Example:");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 2, 2);
    add(exampleLabel, gridBagConstraints1);

    sampleField.setEditable(false);
    sampleField.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 40);
    add(sampleField, gridBagConstraints1);

    // The model has no date bounds; the editor it creates here is replaced in the constructor.
    dateSpinner.setModel(new javax.swing.SpinnerDateModel());
    // Any change to the spinner value, from arrows, the wheel or Apply, refreshes the sample.
    dateSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        onStateChanged(evt);
      }
    });
    dateSpinner.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        onSpinnerFocusLost(evt);
      }
    });
    dateSpinner.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        scheduleUpdate(evt);
      }
    });
    dateSpinner.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
      public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
        onMouseWheel(evt);
      }
    });

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 2);
    add(dateSpinner, gridBagConstraints1);

    applyButton.setText("Apply");
    applyButton.setMargin(new java.awt.Insets(1, 10, 1, 10));
    applyButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onApply(evt);
      }
    });
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 40);
    add(applyButton, gridBagConstraints1);

  }//GEN-END:initComponents

/**
 * Posts the refresh to the end of the Swing event queue, so it runs after the current key event
 * has been handled and the new character is in the field; the event argument is unused, and the
 * constructor passes null.
 */
private void scheduleUpdate(KeyEvent evt) {
    
    javax.swing.SwingUtilities.invokeLater(new Runnable() {

        public void run() {
            ImageUtils.sleepSafely(70L); // short pause after typing
            updateSample();
        }
    });
}

private void onApply(java.awt.event.ActionEvent evt) {
    // Takes a date typed into the spinner before the sample is formatted.
    try {
        dateSpinner.commitEdit();
    } catch (java.text.ParseException ex) {
        // An unreadable date shows the current one again.
        ((JSpinner.DefaultEditor) dateSpinner.getEditor()).getTextField().setValue(dateSpinner.getValue());
    }
    // Runs even when the commit failed or left the value unchanged, because stateChanged fires
    // only when the value actually changes.
    updateSample();
}

private void onStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_onStateChanged
    updateSample();
}//GEN-LAST:event_onStateChanged

private void onMouseWheel(java.awt.event.MouseWheelEvent evt) {//GEN-FIRST:event_onMouseWheel
    // The sample is refreshed after the helper handles the wheel event, whether or not the value
    // moved.
    ImageUtils.handleSpinnerWheel(evt, context.messageLog());
    updateSample();
}//GEN-LAST:event_onMouseWheel

private void onSpinnerFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onSpinnerFocusLost
    updateSample();
}//GEN-LAST:event_onSpinnerFocusLost

/**
 * Leaving the pattern field catches edits that no typed key reported, such as pasted text.
 */
private void onFormatFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onFormatFocusLost
    updateSample();
}//GEN-LAST:event_onFormatFocusLost    
    
    static public void reformat(JTextField textField, AppContext context) {
        
        // A null result leaves the field as it was; otherwise the field text is replaced by the
        // resolved string.
        String item = formatDate(textField.getText(), context);
        if (item != null) {
            textField.setText(item);
        }
    }    
    
    static public String formatDate (String formatString, AppContext context) {

        // Each call builds a new panel, which reads lastDate to seed its spinner, or sets lastDate
        // to now if it is still unset.
        DateFormatPanel datePanel = new DateFormatPanel(context);

        ValueResolver vr = new ValueResolver(formatString, context, datePanel);
        // The cast assumes resolve yields a String or null; any other type throws
        // ClassCastException.
        return (String)vr.resolve();
    }

    // <editor-fold defaultstate="collapsed" desc="Variables declaration">//GEN-BEGIN:variables
    private javax.swing.JButton applyButton;
    private javax.swing.JSpinner dateSpinner;
    private javax.swing.JLabel exampleLabel;
    private javax.swing.JTextField formatField;
    private javax.swing.JLabel formatLabel;
    private javax.swing.JTextField sampleField;
    private javax.swing.JLabel sampleLabel;
    private javax.swing.JTextPane samplePane;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JSeparator separator;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>
}
