/*
 * Tests ParameterBinder, which links Swing editors to keys of a ParameterFile. bind builds a fresh
 * file holding known values for six Htm keys, creates the binder and registers a checkbox, a
 * number spinner, a combo, a text field, a colour button and a width/height spinner pair.
 * Registration fills each editor from the file and keeps that value as its last value.
 * restoreValues(true, false, c) puts the last value back, and restoreValues(true, true, c) puts
 * back the file's default. The editors are instance fields, so each test gets new ones.
 */
package app.dormetix;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules of ParameterBinder: every change goes into the file, Set last / Set default per editor kind, spinner pairs. */
class ParameterBinderTest {

    ParameterFile file;
    ParameterBinder binder;
    JCheckBox check = new JCheckBox();
    /**
     * The range is wide enough for the values 7 and 9 used in the tests.
     */
    JSpinner number = new JSpinner(new SpinnerNumberModel(0, -99999, 99999, 1));
    JComboBox<String> combo = new JComboBox<String>(new String[]{"en", "de", "cs"});
    JTextField text = new JTextField();
    JButton colour = new JButton();
    /**
     * The minimum of 1 still admits the sizes 11, 22, 33 and 44 used below.
     */
    JSpinner width = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
    JSpinner height = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));

    @BeforeEach
    void bind() throws Exception {
        file = new ParameterFile(null, "Initial file for PPSee 1.11");
        file.setString("Htm.HeaderDate", "false");
        file.setString("Htm.CountThumbsOfPage", "7");
        file.setString("Htm.Language", "de");
        file.setString("Htm.FooterText", "start");
        file.setString("Htm.TitleColor", "#102030");
        // A size pair is one "width,height" string, here 11 and 22.
        file.setString("Htm.ThumbSize", "11,22");
        binder = new ParameterBinder(file, 111);
        // Wraps the plain button as a colour editor, so ParameterButton.forButton(colour) returns
        // it in the tests.
        new ParameterButton(colour, ParameterButton.COLOR, "colour", null);
        binder.registerComponent("Htm.HeaderDate", check);
        binder.registerComponent("Htm.CountThumbsOfPage", number);
        binder.registerComponent("Htm.Language", combo);
        binder.registerComponent("Htm.FooterText", text);
        binder.registerComponent("Htm.TitleColor", colour);
        // Both spinners feed one key, so a change to either writes the whole pair.
        binder.registerSpinners("Htm.ThumbSize", width, height);
    }

    @Test
    void editorsShowTheFileAndWriteEveryChangeAtOnce() {
        assertFalse(check.isSelected());
        assertEquals(7, number.getValue());
        assertEquals("de", combo.getSelectedItem());
        assertEquals("start", text.getText());
        assertEquals("#102030", ParameterButton.forButton(colour).getValue());
        assertEquals(11, width.getValue());
        assertEquals(22, height.getValue());

        check.setSelected(true);
        number.setValue(9);
        combo.setSelectedItem("cs");
        text.setText("changed");
        ParameterButton.forButton(colour).setValue("#FF0000");
        // Only the height changes, yet the key becomes "11,33" because the width is written with
        // it.
        height.setValue(33);
        assertEquals("true", file.getString("Htm.HeaderDate"));
        assertEquals("9", file.getString("Htm.CountThumbsOfPage"));
        assertEquals("cs", file.getString("Htm.Language"));
        assertEquals("changed", file.getString("Htm.FooterText"));
        assertEquals("#FF0000", file.getString("Htm.TitleColor"));
        assertEquals("11,33", file.getString("Htm.ThumbSize"));
    }

    @Test
    void setLastAndSetDefaultPerEditorKind() {
        check.setSelected(true);
        number.setValue(9);
        combo.setSelectedItem("cs");
        text.setText("changed");
        ParameterButton.forButton(colour).setValue("#FF0000");
        width.setValue(44);

        // Set last: the value the parameter had when its editor was registered.
        binder.restoreValues(true, false, check);
        binder.restoreValues(true, false, number);
        binder.restoreValues(true, false, combo);
        binder.restoreValues(true, false, text);
        // The colour is restored here through its ParameterButton and further down through the
        // plain button, so both forms must be accepted.
        binder.restoreValues(true, false, ParameterButton.forButton(colour));
        // Restoring through the height spinner resets the whole pair, bringing the width back from
        // 44 to 11.
        binder.restoreValues(true, false, height);
        assertFalse(check.isSelected());
        assertEquals("false", file.getString("Htm.HeaderDate"));
        assertEquals("7", file.getString("Htm.CountThumbsOfPage"));
        assertEquals(7, number.getValue());
        assertEquals("de", file.getString("Htm.Language"));
        assertEquals("start", file.getString("Htm.FooterText"));
        assertEquals("#102030", file.getString("Htm.TitleColor"));
        assertEquals("#102030", colour.getText());
        assertEquals("11,22", file.getString("Htm.ThumbSize"));
        assertEquals(11, width.getValue());

        // Set default: the shipped defaults, also for a click on a part of an editor (the spinner's field).
        binder.restoreValues(true, true, ((JSpinner.DefaultEditor) number.getEditor()).getTextField());
        binder.restoreValues(true, true, combo);
        binder.restoreValues(true, true, colour);
        binder.restoreValues(true, true, width);
        assertEquals(file.getDefaultString("Htm.CountThumbsOfPage"), file.getString("Htm.CountThumbsOfPage"));
        // The default is trimmed before parsing in case the stored text has spaces.
        assertEquals(Integer.valueOf(file.getDefaultString("Htm.CountThumbsOfPage").trim()), number.getValue());
        assertEquals(file.getDefaultString("Htm.Language"), combo.getSelectedItem());
        assertEquals(file.getDefaultString("Htm.TitleColor"), ParameterButton.forButton(colour).getValue());
        // The default pair is split at the comma, and each half must match its spinner.
        String[] size = file.getDefaultString("Htm.ThumbSize").split(",");
        assertEquals(Integer.valueOf(size[0].trim()), width.getValue());
        assertEquals(Integer.valueOf(size[1].trim()), height.getValue());
        // After a default restore, the key is rewritten from the two spinner values.
        assertEquals(width.getValue() + "," + height.getValue(), file.getString("Htm.ThumbSize"));
        // the other editors kept their values
        assertEquals("false", file.getString("Htm.HeaderDate"));
        assertEquals("start", text.getText());
    }

    @Test
    void startValuesGivenBeforeRegistrationAreTheLastValues() throws Exception {
        // A second binder on the same file, whose last map is filled before registration.
        ParameterBinder other = new ParameterBinder(file, 111);
        // The preset last value must survive registration, which would otherwise take "start" from
        // the file.
        other.last.put("Htm.FooterText", "at start");
        JTextField field = new JTextField();
        other.registerComponent("Htm.FooterText", field);
        field.setText("x");
        other.restoreValues(true, false, field);
        assertEquals("at start", file.getString("Htm.FooterText"));
    }

    @Test
    void anUnknownEditorIsRefused() {
        // A JLabel is not an editor kind the binder knows, so registration throws AppException.
        assertThrows(AppException.class, () -> binder.registerComponent("Htm.FooterText", new JLabel()));
    }
}
