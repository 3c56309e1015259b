/*
 * Checks the command-line options of PPSee by starting its main class in a separate headless JVM
 * and inspecting the exit code and combined output. The informational options must print their
 * text and exit with 0. The -modifyBatch option must rewrite a batch script found beside a copied
 * Core class, with the child JVM told that it runs on Windows. Both tests go through run, which
 * returns the exit code and the text as strings.
 */
package cz.ralronex.ppSee;

import static org.junit.jupiter.api.Assertions.*;

import cz.ralronex.tools.Core;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line options of PPSee.main, run in a child Java process. */
class OptionsTest {

    @TempDir
    File tmp;

    /** Runs PPSee.main with the arguments; returns {exit code, stdout}. */
    static String[] run(String classPath, List<String> jvmArgs, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.awt.headless=true");
        cmd.addAll(jvmArgs);
        cmd.add("-cp");
        cmd.add(classPath);
        cmd.add("cz.ralronex.ppSee.PPSee");
        cmd.addAll(Arrays.asList(args));
        // Stderr is merged into stdout, so the returned text holds both streams.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out;
        // The output is read to the end of the stream before waiting, so a child that writes a lot
        // cannot block on a full pipe.
        try (InputStream in = p.getInputStream()) {
            out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "PPSee did not end");
        return new String[] {String.valueOf(p.exitValue()), out};
    }

    /**
     * Uses the test's own class path and adds no JVM arguments.
     */
    static String[] run(String... args) throws Exception {
        return run(System.getProperty("java.class.path"), List.of(), args);
    }

    @Test
    void informationalOptionsPrintAndExitZero() throws Exception {
        assertArrayEquals(new String[] {"0", "1.11"}, trimmed(run("-version")));
        assertArrayEquals(new String[] {"0", "SET PRODUCT_VERSION=1.11"}, trimmed(run("-versionExt")));

        String[] help = run("somewhere", "-help");
        assertEquals("0", help[0]);
        assertTrue(help[1].startsWith("PPSee 1.11"), help[1]);
        for (String option : new String[] {"-init", "-batch", "-out <albumDir>", "-help"}) {
            assertTrue(help[1].contains(option), "usage lacks " + option + ":\n" + help[1]);
        }
        // -h followed by another argument must print exactly the same usage text as -help.
        assertEquals(help[1], run("-h", "x")[1]);
    }

    @Test
    void modifyBatchRewritesTheScriptOnWindows() throws Exception {
        // Core (the anchor of the script's folder) is loaded from tmp, so ppsee.bat is looked up there.
        File dir = tmp.getCanonicalFile();
        // The class file is placed at its package path so the class loader finds it under tmp.
        File core = new File(dir, "cz/ralronex/tools/Core.class");
        assertTrue(core.getParentFile().mkdirs());
        try (InputStream in = Core.class.getResourceAsStream("Core.class")) {
            Files.write(core.toPath(), in.readAllBytes());
        }
        File script = new File(dir.getPath() + File.separator + "\\ppsee.bat");
        Files.writeString(script.toPath(), "@echo off\r\n\"java.exe\" -jar \"PPSee.jar\" %*\r\n");

        // tmp comes before the build's class path, so the child loads its copy of Core.
        String cp = dir.getPath() + File.pathSeparator + System.getProperty("java.class.path");
        // os.name is overridden only in the child, so it takes its Windows branch whatever system
        // runs the test.
        String[] result = run(cp, List.of("-Dos.name=Windows 10"), "-modifyBatch");

        assertEquals("0", result[0]);
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java.exe";
        // The quoted java.exe must become the running JVM's bin path and PPSee.jar must get the
        // folder as prefix, while the CRLF endings and %* stay.
        assertEquals("@echo off\r\n\"" + java + "\" -jar \"" + dir.getPath() + File.separator + "\\PPSee.jar\" %*\r\n",
                Files.readString(script.toPath()));
    }

    static String[] trimmed(String[] result) {
        // Trimming drops the line end printed after the text, so exact comparisons work.
        return new String[] {result[0], result[1].trim()};
    }
}
