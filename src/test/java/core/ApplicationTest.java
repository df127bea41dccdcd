/*
 * Runs the command-line entry point in a child JVM, on example files and on small machines written
 * to a temporary folder, and checks what it prints. runMain builds the java command from the test
 * JVM's own java.home and the compiled classes. It feeds the given text on standard input and
 * returns standard output and error merged. utm and result wrap it for core.Application, and
 * result cuts out the value after the result marker. Other test classes reuse its constants and
 * runMain.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line as a user starts it: java -cp target/classes core.Application [options] file [word]
 */
public class ApplicationTest {

    /**
     * Relative to the working directory, so the tests expect to run from the project root.
     */
    public static final String EXAMPLES = "src/main/webapp/exampleAutomat/";
    /**
     * Machines written in tests put this line after their header; the bad.nfa files, written
     * without it, are expected to be rejected.
     */
    public static final String DOC = "|Description Function Input Output Date Version UTM-version Author Contact\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs a main of the project in its own JVM, from the folder given, and answers what it printed */
    public static String runMain(File directory, String main, String stdin, String... args) throws Exception {
        // The class path is made absolute because the child's working directory is set to the
        // folder given.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", new File("target/classes").getAbsolutePath(), main));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
        // Closing the stream after writing sends end of input, so a program reading a word from
        // standard input doesn't wait for more.
        try (OutputStream in = process.getOutputStream()) {
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor, since a child blocked on a full pipe would never
        // exit.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    private static String utm(String stdin, String... args) throws Exception {
        return runMain(new File("."), "core.Application", stdin, args);
    }

    private static String result(String... args) throws Exception {
        String out = utm("", args);
        int i = out.indexOf("Computing Result: ");
        assertTrue(out, i >= 0);
        // 18 is the length of "Computing Result: "; for "Computing Result: true\n" the value taken
        // is "true", up to the next newline.
        return out.substring(i + 18, out.indexOf('\n', i));
    }

    private String file(String name, String text) throws Exception {
        // newFile fails if the name already exists in this test's folder, so each file name is
        // used once per test.
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void helpLicenceAndReadme() throws Exception {
        // With no arguments at all the usage text is expected.
        assertTrue(utm("").contains("Usage: utm"));
        assertTrue(utm("", "-h").contains("Usage: utm"));
        assertTrue(utm("", "-v").contains("[BEGIN LICENSE]"));
        assertTrue(utm("", "-r").contains("VERSIO 1"));
    }

    @Test
    public void dfaRun() throws Exception {
        String dfa = EXAMPLES + "length_3n.nfa";
        assertEquals("true", result(dfa, "aba"));
        assertEquals("false", result(dfa, "ab"));
        // With -B a DFA's result reads accept rather than true.
        assertEquals("accept", result("-B", dfa, "abaaba"));
    }

    @Test
    public void pdaRunAndWordFromStandardInput() throws Exception {
        String pda = EXAMPLES + "a^n_b^n.pda";
        assertEquals("true", result(pda, "aabb"));
        assertEquals("false", result(pda, "aab"));
        // With no word argument, the word is read from standard input after the Entrada: prompt.
        String out = utm("ab\n", pda);
        assertTrue(out, out.contains("Entrada:") && out.contains("Computing Result: true"));
    }

    @Test
    public void turingMachineRun() throws Exception {
        assertEquals("accept", result(EXAMPLES + "duplication_d.tm", "abab"));
        assertEquals("reject", result(EXAMPLES + "duplication_d.tm", "aba"));
        assertEquals("11", result(EXAMPLES + "division.tm", "1111#11"));
        assertEquals("accept", result("-B", EXAMPLES + "prime_f.tm", "11111"));
        assertEquals("0 1 2 3 4 5 6 7", result("-c", EXAMPLES + "natural_e.tm"));
        // enciphers HELLO's dictionary word KSXMYDHNIEB
        assertEquals("NFJOAHDKPQR", result("-y", EXAMPLES + "enigma.tm", "HELLO"));
        String twice = file("double.tm", "Sigma=[01]\nDelta=[]\n" + DOC
                + "[q0|0 ]=[q0|0|>>]\n[q0|1 ]=[q0|1|>>]\n[q0|  ]=[q1|0|==]\n");
        assertEquals("10", result("-c", twice, "5"));
        // each written '@' is the symbol its read '@' stands for, on another tape
        String copy = file("copy.tm", "Sigma=[ABCDEFGHIJKLMNOPQRSTUVWXYZ_,]\nDelta=[]\n" + DOC
                + "[q0|@ ]=[q0|@|>>]\n[q0|  ]=[q1| |==]\n");
        assertEquals("HELLO_WORLD", result(copy, "HELLO_WORLD"));
        assertEquals("KSXMYDHNIEB", result("-y", copy, "HELLO"));
    }

    @Test
    public void informationBesideTheResult() throws Exception {
        String dfa = EXAMPLES + "length_3n.nfa";
        // Each numbered flag adds its own part to the output: -1 the description, -2 the machine,
        // -3 the rules, -4 the configuration.
        assertTrue(utm("", "-1", dfa, "ab").contains("|Description: words over {a,b}"));
        assertTrue(utm("", "-2", dfa, "ab").contains("NFA{ Name = "));
        assertTrue(utm("", "-3", dfa, "ab").contains("[q1|a]=[q2]"));
        assertTrue(utm("", "-4", dfa, "ab").contains("CONFIGURATION=["));
        assertTrue(utm("", "-t", dfa, "ab").contains("[Machine Time: 2]"));
        assertEquals("314 3", result("-t", EXAMPLES + "pi.tm", "111")); // the output, then its machine time
        // -d asks for the next quantum on standard input; with empty input the run is still
        // expected to show state q2.
        String debug = utm("", "-d", dfa, "ab");
        assertTrue(debug, debug.contains("Enter next quantum") && debug.contains("Current State= q2"));
    }

    @Test
    public void parserMode() throws Exception {
        assertTrue(utm("", "-p", EXAMPLES + "abba.nfa").contains("Accept"));
        String bad = file("bad.nfa", "Sigma=[ab]\nFinal=[q1]\n[q0|a]=[q1]\n");
        String out = utm("", "-p", bad);
        // A malformed file is reported as Rejected, with no exception trace in the output.
        assertTrue(out, out.contains("Rejected") && !out.contains("Exception"));
        assertTrue(utm("", bad, "a").contains("See documentation about NFA codification"));
        String badRead = file("bad.tm", "Sigma=[ab]\nDelta=[]\n" + DOC + "[q0|*x]=[accept|a|*=]\n");
        assertTrue(utm("", "-p", badRead).contains("Rejected")); // x is no symbol of the machine
    }

    @Test
    public void regularExpressionFromStandardInput() throws Exception {
        String out = utm("(a|b)_c\n", "-R");
        // The printed parse tree is expected with the union's operands swapped and concatenation
        // shown as '.'.
        assertTrue(out, out.contains("RegExpression{regexp='(a|b)_c', parseTree=((b|a).c)}"));
    }

    @Test
    public void everyExampleParsesAndRunsAWord() throws Exception {
        // Every file in the example folder must parse, so a new malformed example makes this test
        // fail.
        for (String example : new File(EXAMPLES).list()) {
            assertTrue(example, utm("", "-p", EXAMPLES + example).contains("Accept"));
        }
        assertEquals("false", result(EXAMPLES + "empty.nfa", "ab"));
        assertEquals("true", result(EXAMPLES + "0s_equal_1s.pda", "0110"));
        assertEquals("accept", result(EXAMPLES + "a^i_b^j_c^ij_d.tm", "aabcc"));
        assertEquals("1111", result(EXAMPLES + "pow.tm", "11"));
    }
}
