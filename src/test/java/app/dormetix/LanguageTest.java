/*
 * Tests switching the window's language from the Setup menu and the rules LocaleManager uses to
 * retranslate bound components. Each test opens its own window over a temporary folder. The
 * helpers read texts of named fields of that window through WindowFixture.field. click runs
 * doClick on the event thread and then waits with idle, so retranslation has finished before
 * anything is asserted. The last test skips the window: it builds a frame by hand and drives
 * LocaleManager and LocaleCatalog directly.
 */
package app.dormetix;

import static cz.ralronex.ppSee.WindowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cz.ralronex.ppSee.PPSee;

import java.io.File;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Setup > English / Deutsch / Čeština and the rules of LocaleManager. */
class LanguageTest {

    @TempDir
    File tmp;
    PPSee p;

    @AfterEach
    void closeWindow() {
        // p stays null when a test did not get to open a window, and then there is no context to
        // switch.
        if (p != null) {
            // Switching back to English before closing keeps a test from leaving the context in
            // another language.
            onEdt(() -> { p.context.changeLocale(LocaleCatalog.ENGLISH); return null; });
        }
        close(p);
    }

    /**
     * Waiting with idle after the click lets the events posted by the language switch run before
     * the texts are read.
     */
    private void click(String item) {
        AbstractButton b = field(p, item);
        onEdt(() -> { b.doClick(); return null; });
        idle();
    }

    /**
     * These helpers cast to the type the named field has; a wrong type fails with
     * ClassCastException.
     */
    private String text(String name) { return ((AbstractButton) field(p, name)).getText(); }
    private String tip(String name) { return ((JButton) field(p, name)).getToolTipText(); }
    private String tab(int i) { return ((JTabbedPane) field(p, "tabbedPane")).getTitleAt(i); }
    private String column(int i) { return p.imageListTable.getColumnName(i); }
    /**
     * The status label lives in the progress panel, and its text includes the file count of the
     * folder.
     */
    private String status() { return ((JLabel) field(p.getProgressPanel(), "messageLabel")).getText(); }

    @Test
    void setupLanguagesChangeEveryTextOfTheWindowAndBack() throws Exception {
        // A single file makes the status show a count of 1 in every language.
        assertTrue(new File(tmp, "x.jpg").createNewFile());
        p = open(tmp);
        assertEquals("Setup", text("setupMenu"));
        assertEquals("Home Folder", tip("btnHome"));
        // The setup panel is opened before switching, so its FitPanel must be retranslated too, as
        // the check of generateButton shows.
        click("setupPanelItem");

        click("menuLangDe");
        assertEquals(LocaleCatalog.GERMAN, p.getLocale());
        assertEquals("Einstellungen", text("setupMenu"));
        assertEquals("Beenden", text("exitItem"));
        assertEquals("Erscheinungsbild wechseln", text("changeLookItem"));
        assertEquals("Startordner", tip("btnHome"));
        assertEquals("Hilfe", tip("btnHelp"));
        assertEquals("Ansicht", tab(0));
        assertEquals("Dateiname", column(0));
        // These popup items are not showing, yet they are translated with the rest of the window.
        assertEquals("Zum Detail", text("goToDetailItem"));      // browse popup
        assertEquals("Voriges Bild", text("previousPictureItem")); // image popup
        assertTrue(status().contains("Dateien: 1"), status());
        FitPanel fit = field(p, "fitPanel");                       // the open setup panel
        assertEquals("Generieren", ((JButton) field(fit, "generateButton")).getText());
        // "#"-named items keep their own text, "~"-named buttons their text
        assertEquals("English", text("menuLangUs"));
        assertEquals("Deutsch", text("menuLangDe"));
        // The "~"-named zoom toggle keeps its text "100".
        assertEquals("100", text("zoom100Toggle"));

        click("menuLangCz");
        assertEquals("Nastavení", text("setupMenu"));
        assertEquals("Domovská složka", tip("btnHome"));
        assertEquals("Název souboru", column(0));
        assertEquals("Pohled", tab(0));
        assertTrue(status().contains("Soubory: 1"), status());
        assertEquals("Čeština", text("menuLangCz"));

        click("menuLangUs");
        assertEquals("Setup", text("setupMenu"));
        assertEquals("Exit", text("exitItem"));
        assertEquals("Home Folder", tip("btnHome"));
        assertEquals("File Name", column(0));
        assertEquals("View", tab(0));
        assertEquals("Go To Detail", text("goToDetailItem"));
        assertTrue(status().contains("Files: 1"), status());
        assertEquals("Deutsch", text("menuLangDe"));
    }

    @Test
    void aDialogOpenedAfterTheSwitchSpeaksTheNewLanguage() {
        p = open(tmp);
        click("menuLangCz");
        // Panels built after the switch take their texts from the context's current locale, so no
        // extra localize call is needed.
        JPanel panel = onEdt(() -> new DateFormatPanel(p.context));
        assertEquals("Formát data:", find(panel, JLabel.class).getText());
        FitPanel fit = onEdt(() -> new FitPanel(p.context));
        // The first item of the handler's popup menu is the Set last entry.
        assertEquals("Poslední hodnoty", ((JMenuItem) fit.handler.getMenu().getComponent(0)).getText());
    }

    @Test
    void keysComeFromNamesOrTheFirstTextAndMissingKeysKeepTheText() {
        // A catalog with no owner; the bundle is looked up relative to the main window class.
        LocaleCatalog catalog = new LocaleCatalog(null, PPSee.class, false);
        LocaleManager manager = new LocaleManager();
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame();
            JMenuBar bar = new JMenuBar();
            JMenu menu = new JMenu("Help");
            menu.add(new JMenuItem("About ..."));
            JMenuItem keep = new JMenuItem("Deutsch");
            // The name "#" marks an item whose text must never be translated.
            keep.setName("#");
            menu.add(keep);
            JMenuItem named = new JMenuItem("Generate");
            // A name starting with "." is used as the key itself, so "Generate" is replaced by the
            // translation of that key.
            named.setName(".Button.HtmGen.TIP");
            menu.add(named);
            // This text has no key in the bundle, so it must stay as it is.
            menu.add(new JMenuItem("No such text"));
            bar.add(menu);
            f.setJMenuBar(bar);
            JButton tool = new JButton("Home");
            // With a "~" name the button keeps its text "Home" and gets the translated tooltip
            // instead.
            tool.setName("~Home");
            f.getContentPane().add(tool);
            return f;
        });
        // Only windows bound to the manager are retranslated by localize.
        manager.bind(frame);
        catalog.setLocale(LocaleCatalog.GERMAN);
        onEdt(() -> { manager.localize(catalog); return null; });
        JMenu menu = frame.getJMenuBar().getMenu(0);
        assertEquals("Hilfe", menu.getText());
        assertEquals("Über ...", menu.getItem(0).getText());
        assertEquals("Deutsch", menu.getItem(1).getText());
        assertEquals("HTML-Album generieren", menu.getItem(2).getText());
        assertEquals("No such text", menu.getItem(3).getText());
        JButton tool = find(frame.getContentPane(), JButton.class);
        assertEquals("Home", tool.getText());
        assertEquals("Startordner", tool.getToolTipText());
        // Besides the texts, localize sets the locale of each component it translates.
        assertEquals(LocaleCatalog.GERMAN, menu.getItem(0).getLocale());

        // the key stays the first (English) text: Czech after German, then unbound windows stay
        catalog.setLocale(LocaleCatalog.CZECH);
        onEdt(() -> { manager.localize(catalog); return null; });
        assertEquals("O programu ...", menu.getItem(0).getText());
        // After unbind, localize no longer touches the frame, so the Czech text stays under
        // English.
        manager.unbind(frame);
        catalog.setLocale(Locale.ENGLISH);
        onEdt(() -> { manager.localize(catalog); return null; });
        assertEquals("O programu ...", menu.getItem(0).getText());
        // The frame never went through the fixture, so it is disposed here on the event thread.
        onEdt(() -> { frame.dispose(); return null; });
    }
}
