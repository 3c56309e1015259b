/*
 * Tests how the start locale is chosen and how LocaleCatalog looks up, falls back and formats
 * texts. One window is opened for the whole class with an init file that stores Gui.Locale=de, so
 * the shared window starts in German. tmp is static because the @BeforeAll method needs it before
 * any instance exists. restore puts back the JVM default locale after each test, since several
 * tests change it.
 */
package app.dormetix;

import static cz.ralronex.ppSee.WindowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cz.ralronex.ppSee.PPSee;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The locale at start (the saved name, else the system's, else English) and the catalog rules.
 * The bundle LocaleCatalogTest*.properties (test resources) has a key missing in German.
 */
class LocaleCatalogTest {

    @TempDir
    static File tmp;
    static PPSee p;
    /**
     * Captured when the test instance is created, before the test changes the default.
     */
    final Locale system = Locale.getDefault();

    @BeforeAll
    static void start() throws Exception {
        File init = new File(tmp, "settings.init");
        Files.writeString(init.toPath(), "# Initial file for PPSee 1.11\nGui.Locale=de\n");
        // The "-init" argument makes the window read its settings from this file.
        p = open(tmp.getPath(), "-init", init.getPath());
    }

    @AfterAll
    static void stop() {
        close(p);
    }

    @AfterEach
    void restore() {
        Locale.setDefault(system);
    }

    @Test
    void theStartUsesTheSavedLocale() {
        assertEquals(LocaleCatalog.GERMAN, p.context.getLocale());
        assertEquals(LocaleCatalog.GERMAN, p.getLocale());
    }

    @Test
    void localeForASavedNameTheSystemOrEnglish() {
        // French has no catalog of its own: a saved cs_CZ or de is honoured, while an unknown name
        // or an empty one falls back to English.
        Locale.setDefault(Locale.FRENCH);
        assertEquals(LocaleCatalog.CZECH, LocaleCatalog.localeFor(p, "cs_CZ"));
        assertEquals(LocaleCatalog.GERMAN, LocaleCatalog.localeFor(p, "de"));
        assertEquals(LocaleCatalog.ENGLISH, LocaleCatalog.localeFor(p, "fr"));
        assertEquals(LocaleCatalog.ENGLISH, LocaleCatalog.localeFor(p, ""));
        // With a Czech system locale, null or an unknown name falls back to Czech, but an explicit
        // "en" still gives English.
        Locale.setDefault(new Locale("cs", "CZ"));
        assertEquals(LocaleCatalog.CZECH, LocaleCatalog.localeFor(p, null));
        assertEquals(LocaleCatalog.CZECH, LocaleCatalog.localeFor(p, "it"));
        assertEquals(LocaleCatalog.ENGLISH, LocaleCatalog.localeFor(p, "en"));
    }

    @Test
    void aMissingTranslationFallsBackToEnglish() {
        // the system locale has the key, but a missing German text is taken from the base file
        Locale.setDefault(LocaleCatalog.CZECH);
        // The class argument makes the catalog use the test bundle beside LocaleCatalogTest.
        LocaleCatalog c = new LocaleCatalog(null, LocaleCatalogTest.class, false);
        c.setLocale(LocaleCatalog.GERMAN);
        assertEquals("Deutsch beide", c.translate("both"));
        assertEquals("English only", c.translate("only.base"));
        assertEquals("English only", c.getText("only.base"));
        // English has no file of its own: the base file, not the system's Czech one
        c.setLocale(LocaleCatalog.ENGLISH);
        assertEquals("English both", c.translate("both"));

        // translate throws for an unknown key, while getText and getMessage return the key itself,
        // even when arguments are passed.
        assertThrows(MissingResourceException.class, () -> c.translate("no.such"));
        assertEquals("no.such", c.getText("no.such"));
        assertEquals("no.such", c.getMessage("no.such", new String[] {"x"}));
        // Braces inside an argument are inserted verbatim and not expanded again.
        assertEquals("A {2}PPSee{3} and 1.11.", c.getMessage("args", new String[] {"{2}PPSee{3}", "1.11"}));
    }

    @Test
    void localizeTranslatesTheOwnersTexts() {
        JPanel panel = new JPanel();
        JLabel label = new JLabel("Date Format:");
        JButton button = new JButton("Apply");
        JButton other = new JButton("Other");
        panel.add(label);
        panel.add(button);
        panel.add(other);
        // A catalog owned by the panel translates the panel's children whose text is a key;
        // "Other" has no key and stays.
        LocaleCatalog c = new LocaleCatalog(panel, LocaleCatalogTest.class, false);
        c.localize(LocaleCatalog.GERMAN);
        assertEquals("Datumsformat:", label.getText());
        assertEquals("Anwenden", button.getText());
        assertEquals("Other", other.getText());
        // Going back to English restores the English text, which shows that the first text stays
        // the key across switches.
        c.localize(LocaleCatalog.ENGLISH);
        assertEquals("Date Format:", label.getText());
        assertEquals(LocaleCatalog.ENGLISH, label.getLocale());
    }
}
