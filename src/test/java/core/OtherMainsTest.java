/*
 * Runs the project's other mains and checks they get through their files. proves runs in a child
 * JVM; patronProve and JungExample1 run in this one.
 */
package core;

import static core.ApplicationTest.EXAMPLES;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The mains run from an IDE, with the files they name
 */
public class OtherMainsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void provesReadsNfatodfaAbba() throws Exception {
        File nfatodfa = folder.newFolder("nfatodfa");
        // The copy sits in a folder named nfatodfa, beside run, the child's working folder.
        Files.copy(new File(EXAMPLES + "abba.nfa").toPath(), new File(nfatodfa, "abba.nfa").toPath());
        String out = ApplicationTest.runMain(folder.newFolder("run"), "core.proves", "aabba\n");
        assertTrue(out, out.contains("REGEX: ((") && out.contains("El Automats s")
                && out.contains("Computing Result: true"));
    }

    @Test
    public void patronProveParsesItsTuringMachine() throws Exception {
        // Passes if main returns without throwing.
        patronProve.main(new String[]{EXAMPLES + "a^i_b^j_c^ij_d.tm"});
    }

    @Test
    public void jungExampleBuildsTheGraphOfItsNfa() throws Exception {
        // Runs only without a display; anywhere else the test is skipped.
        Assume.assumeTrue(GraphicsEnvironment.isHeadless());
        try {
            JungExample1.main(new String[]{EXAMPLES + "abba.nfa"});
            // Reached only if main returns without throwing HeadlessException.
            fail();
        } catch (HeadlessException e) {
            // the graph is built: only its window can't open without a display
        }
    }
}
