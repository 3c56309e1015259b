/*
 * Tests describing images and the folder through the Alt+Enter dialog, the value logic in
 * FileOperations, and running the external image editor with F4. Each test opens a PPSee window on
 * its temporary folder through WindowFixture and closes it in a finally block. Steps that show a
 * modal dialog first start a helper thread (answer or closeDialog). That thread polls for a
 * JOptionPane owned by the window, fills its named components on the EDT and sets the pane's
 * value. Persistence is checked by opening a second window on the same folder and reading the
 * items back.
 */
package app.dormetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.ralronex.ppSee.PPSee;
import cz.ralronex.ppSee.WindowFixture;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DescriptionTest {
  /**
   * JUnit gives each test a fresh directory; the images and, once something is saved, .ppsee.ini
   * are written there.
   */
  @TempDir
  File dir;

  @Test
  void describedImagesAndFolderAreBackAfterRestart() throws Exception {
    for (String n : new String[]{"a.jpg", "b.jpg", "c.jpg"}) WindowFixture.writeJpeg(new File(dir, n), 40, 30, null);
    PPSee p = WindowFixture.open(dir);
    try {
      select(p, "a.jpg", "b.jpg");
      // The helper is started before the key press so it is already polling when the modal dialog
      // appears; it types a description and then cancels.
      Thread answer = answer(p, JOptionPane.CANCEL_OPTION, "Describe.Description", "dropped");
      WindowFixture.press(p.imageListTable, KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK);
      answer.join(10000);
      assertEquals("", item(p, "a.jpg").getDescription().toString());
      // The absence of .ppsee.ini is how these tests tell that nothing was saved.
      assertFalse(new File(dir, ".ppsee.ini").exists(), "Cancel changes nothing");

      // The date is 12000 days of 86400000 ms each, formatted with ParameterFile.dateFormat so the
      // dialog parses the same text; after the restart it must equal that Date again.
      answer = answer(p, JOptionPane.OK_OPTION, "Describe.Description", "Two of us\nat sea", "Describe.Author", "Ann",
          "Describe.Date", ParameterFile.dateFormat.format(new java.util.Date(86400000L * 12000)));
      WindowFixture.press(p.imageListTable, KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK);
      answer.join(10000);
      // Both a.jpg and b.jpg were selected, so b.jpg gets the same description while the
      // unselected c.jpg keeps an empty author.
      assertEquals("Two of us\nat sea", item(p, "b.jpg").getDescription().toString());
      assertEquals("", item(p, "c.jpg").getAuthor().toString());
      assertTrue(rowShows(p, "a.jpg", "Ann"), "the list's Author column");
      assertTrue(new File(dir, ".ppsee.ini").isFile());

      // With no row selected, Alt+Enter describes the folder instead of images, which the
      // restarted window checks through q.folder.
      WindowFixture.onEdt(() -> { p.imageListTable.clearSelection(); return null; });
      // DateOverrides names a check box, so answer sets it from Boolean.parseBoolean("true")
      // rather than typing text.
      answer = answer(p, JOptionPane.OK_OPTION, "Describe.Author", "Trip", "Describe.Title", "At sea", "Describe.Prologue", "We sailed.",
          "Describe.Date", ParameterFile.dateFormat.format(new java.util.Date(86400000L * 11000)), "Describe.DateOverrides", "true");
      WindowFixture.press(p.imageListTable, KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK);
      answer.join(10000);
      assertFalse(p.folder.hasChanges(), "describeSelection refreshed the view and reset the flag");
    } finally {
      WindowFixture.close(p);
    }
    PPSee q = WindowFixture.open(dir);
    try {
      assertEquals("Two of us\nat sea", item(q, "a.jpg").getDescription().toString());
      assertEquals("Ann", item(q, "b.jpg").getAuthor().toString());
      assertEquals(new java.util.Date(86400000L * 12000), item(q, "a.jpg").getDate());
      // c.jpg was never selected when a date was entered.
      assertTrue(item(q, "c.jpg").isDateUnset());
      assertEquals("Trip", q.folder.getAuthor().toString());
      assertEquals("At sea", q.folder.getLabel().toString());
      assertEquals("We sailed.", q.folder.getDescription().toString());
      assertEquals(new java.util.Date(86400000L * 11000), q.folder.resolveDate());
    } finally {
      WindowFixture.close(q);
    }
  }

  @Test
  void onlyEditedFieldsChangeEachItemAndABadDateChangesNothing() throws Exception {
    // Empty files are enough here because only names and descriptions are used, not picture data.
    for (String n : new String[]{"a.jpg", "b.jpg"}) new File(dir, n).createNewFile();
    PPSee p = WindowFixture.open(dir);
    try {
      item(p, "a.jpg").setNote("note a");
      item(p, "b.jpg").setNote("note b");
      ImageSelection both = new ImageSelection(2);
      both.add(item(p, "a.jpg"));
      both.add(item(p, "b.jpg"));
      // shown holds the values the dialog would start with; index 1 is the note, and differing
      // notes give an empty string.
      String[] shown = FileOperations.shownValues(p.folder, both);
      assertEquals("", shown[1], "differing notes show nothing");
      // Index 0 is the description and index 3 the date; the note stays equal to its shown value,
      // so it counts as unedited.
      String[] edited = {"Same", "", "", "no date"};
      // An unparsable date must throw before anything is applied: the description stays empty and
      // no file is written.
      assertThrows(ParseException.class, () -> FileOperations.apply(p.folder, both, shown, edited, false));
      assertEquals("", item(p, "a.jpg").getDescription().toString());
      assertFalse(new File(dir, ".ppsee.ini").exists());

      edited[3] = "";
      FileOperations.apply(p.folder, both, shown, edited, false);
      assertTrue(p.folder.hasChanges());
      assertEquals("Same", item(p, "b.jpg").getDescription().toString());
      // Each item keeps its own note because the note field was left as shown.
      assertEquals("note a", item(p, "a.jpg").getNote().toString());
      assertEquals("note b", item(p, "b.jpg").getNote().toString());
    } finally {
      WindowFixture.close(p);
    }
  }

  @Test
  void f4RunsTheImageEditorOnTheChosenImage() throws Exception {
    // The image's name contains a space, and the script quotes $1, so the whole path arrives only
    // if the editor gets it as one argument.
    File images = new File(dir, "images");
    images.mkdir();
    File image = WindowFixture.writeJpeg(new File(images, "a b.jpg"), 40, 30, null);
    File out = new File(dir, "arg.txt");
    File script = new File(dir, "editor.sh");
    // The editor is a shell script that writes its first argument into arg.txt.
    Files.write(script.toPath(), ("#!/bin/sh\necho \"$1\" > '" + out + "'\n").getBytes(StandardCharsets.UTF_8));
    script.setExecutable(true);
    File init = new File(dir, "test.init");
    // The -init file sets Sys.ImageEditor to the script.
    Files.write(init.toPath(), ("# Initial file for PPSee 1.11\nSys.ImageEditor=" + script + "\n").getBytes(StandardCharsets.UTF_8));
    PPSee p = WindowFixture.open(images.getPath(), "-init", init.getPath());
    try {
      select(p, "a b.jpg");
      assertTrue(p.canEditImage());
      WindowFixture.press(p.imageListTable, KeyEvent.VK_F4, 0);
      // The editor runs as a separate process, so the test polls for up to 100 × 50 ms = 5 s until
      // the output file has content.
      for (int i = 0; i < 100 && !(out.isFile() && out.length() > 0); i++) Thread.sleep(50);
      assertEquals(image.getAbsolutePath(), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim());

      // A path that does not exist must lead to an error dialog; closeDialog runs in its own
      // thread so it can close it and hand back its message.
      p.settings.getParameters().setString("Sys.ImageEditor", new File(dir, "missing-editor").getPath());
      AtomicReference<String> shown = new AtomicReference<String>();
      Thread close = new Thread(() -> shown.set(closeDialog(p)));
      close.start();
      WindowFixture.press(p.imageListTable, KeyEvent.VK_F4, 0);
      close.join(10000);
      assertNotNull(shown.get());
      assertTrue(shown.get().contains("Can't Open an External Image Editor"), shown.get());

      // An empty editor setting turns the action off.
      p.settings.getParameters().setString("Sys.ImageEditor", "");
      assertFalse(p.canEditImage());
    } finally {
      WindowFixture.close(p);
    }
  }

  /**
   * Linear search by file name; an unknown name fails the test with that name.
   */
  private static ImageItem item(PPSee p, String name) {
    ImageSelection items = p.folder.getItems();
    for (int i = 0; i < items.size(); i++) if (items.get(i).getFile().getName().equals(name)) return items.get(i);
    throw new AssertionError(name);
  }

  /**
   * Runs on the EDT and adds one row per name, so the selection is their union.
   */
  private static void select(PPSee p, String... names) {
    WindowFixture.onEdt(() -> {
      p.imageListTable.clearSelection();
      FileTableModel model = (FileTableModel) p.imageListTable.getModel();
      for (String n : names) {
        // The model index is converted to a view index because the table's row order may differ
        // from the model's.
        int row = p.imageListTable.convertRowIndexToView(model.indexOfFile(item(p, n).getFile()));
        p.imageListTable.addRowSelectionInterval(row, row);
      }
      return null;
    });
  }

  /** Whether a cell of the item's row in the list shows the text */
  private static boolean rowShows(PPSee p, String name, String text) {
    // Each cell is rendered with prepareRenderer, so the check covers the text actually displayed
    // rather than the model value.
    return WindowFixture.onEdt(() -> {
      ImageTable t = p.imageListTable;
      int row = t.convertRowIndexToView(((FileTableModel) t.getModel()).indexOfFile(item(p, name).getFile()));
      for (int c = 0; c < t.getColumnCount(); c++) {
        Component cell = t.prepareRenderer(t.getCellRenderer(row, c), row, c);
        if (cell instanceof JLabel && text.equals(((JLabel) cell).getText())) return true;
      }
      return false;
    });
  }

  /** Waits in its own thread for the modal dialog of the window, fills the named fields and chooses. */
  private static Thread answer(PPSee p, int choice, String... nameValue) {
    // Polls up to 200 × 50 ms = 10 s for the dialog.
    Thread t = new Thread(() -> {
      JOptionPane pane = null;
      for (int i = 0; i < 200 && pane == null; i++) {
        pane = pane(p);
        if (pane == null) sleep();
      }
      final JOptionPane found = pane;
      WindowFixture.onEdt(() -> {
        // nameValue holds pairs: a component name at an even index and its value at the next one.
        for (int i = 0; i < nameValue.length; i += 2) {
          Component c = named(found, nameValue[i]);
          if (c instanceof JCheckBox) ((JCheckBox) c).setSelected(Boolean.parseBoolean(nameValue[i + 1]));
          else ((JTextComponent) c).setText(nameValue[i + 1]);
        }
        // Setting the pane's value makes the dialog built from it close with that choice.
        found.setValue(choice);
        return null;
      });
    });
    t.start();
    return t;
  }

  /** Waits for the error dialog of the window, closes it and returns its message */
  private static String closeDialog(PPSee p) {
    // Polls like answer and returns null when no dialog appeared within 10 s.
    for (int i = 0; i < 200; i++) {
      JOptionPane pane = pane(p);
      if (pane != null) {
        WindowFixture.onEdt(() -> { pane.setValue(JOptionPane.CLOSED_OPTION); return null; });
        // Concatenating with "" turns any message object into its text.
        return "" + pane.getMessage();
      }
      sleep();
    }
    return null;
  }

  private static JOptionPane pane(PPSee p) {
    for (Window w : Window.getWindows()) {
      // Only showing dialogs owned by this window count, so other windows' dialogs are ignored.
      if (w instanceof JDialog && w.isShowing() && w.getOwner() == p) return WindowFixture.find(w, JOptionPane.class);
    }
    return null;
  }

  /**
   * Depth-first search by component name; the first match in component order wins.
   */
  private static Component named(Container root, String name) {
    for (Component c : root.getComponents()) {
      if (name.equals(c.getName())) return c;
      if (c instanceof Container && named((Container) c, name) != null) return named((Container) c, name);
    }
    return null;
  }

  private static void sleep() {
    try {
      Thread.sleep(50);
    } catch (InterruptedException e) {
      // The interrupt flag is restored so the calling loop can notice it.
      Thread.currentThread().interrupt();
    }
  }
}
