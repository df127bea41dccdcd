/*
 * Builds machines from text in memory through LecturaFitxer, with default parameters and the given
 * word, runs them and checks the printed result. Each test covers one rule of one kind of machine.
 */
package core.Automat;

import static core.ApplicationTest.DOC;
import static core.ApplicationTest.EXAMPLES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.ES.LecturaFitxer;
import core.ES.Parameters;

import org.junit.Test;

/**
 * The rules that computing a word rests on, for each kind of machine
 */
public class RunRulesTest {

    /**
     * The name carries the machine's extension, .nfa, .pda or .tm, while the text itself is parsed
     * from the string, not read from disk.
     */
    private static Automat machine(String name, String text, String word) throws Exception {
        Parameters parameters = Parameters.DEFAULT(name);
        parameters.setInput(word);
        return new LecturaFitxer().LecturaContent(parameters, text);
    }

    private static String result(Automat automat) throws Exception {
        String out = automat.computar();
        // Takes everything after the marker up to the last newline, so it assumes the result line
        // ends the output.
        return out.substring(out.indexOf("Computing Result: ") + 18, out.lastIndexOf('\n'));
    }

    @Test
    public void nfaStopsWhereNoTransitionAndNeedsTheWholeWord() throws Exception {
        String ab = "Sigma=[ab]\nFinal=[q2]\n" + DOC + "[q0|a]=[q1]\n[q1|b]=[q2]\n";
        assertEquals("true", result(machine("ab.nfa", ab, "ab")));
        // abb has no b transition out of q2, and b has none out of q0; both are rejected.
        assertEquals("false", result(machine("ab.nfa", ab, "abb")));
        assertEquals("false", result(machine("ab.nfa", ab, "b")));
    }

    @Test
    public void pdaPopsOnlyWhatTheStackGives() throws Exception {
        // '.' pops nothing: the bottom of the stack stays
        String anbn = "Sigma=[ab]\nStack=[A]\nFinal=[q0|q1]\n" + DOC + "[q0|a.]=[q0|A]\n[q0|bA]=[q1|.]\n[q1|bA]=[q1|.]\n";
        assertEquals("true", result(machine("anbn.pda", anbn, "aabb")));
        assertEquals("false", result(machine("anbn.pda", anbn, "abb")));
        // a state without transitions halts
        String marked = "Sigma=[ab]\nStack=[$A]\nFinal=[q3]\n" + DOC
                + "[q0|..]=[q1|$]\n[q1|a.]=[q1|A]\n[q1|bA]=[q2|.]\n[q2|bA]=[q2|.]\n[q2|.$]=[q3|.]\n";
        Automat pda = machine("marked.pda", marked, "abb");
        assertEquals("false", result(pda));
        assertTrue(pda.showDebugInformation().contains("Stack: [.]")); // the bottom of the stack stays
    }

    @Test
    public void turingMachineEmptyWordIsABlankTape() throws Exception {
        Parameters parameters = Parameters.DEFAULT(EXAMPLES + "duplication_d.tm");
        Automat ww = new LecturaFitxer().Lectura(parameters, true);
        assertEquals("accept", result(ww));
        assertTrue(ww.showDebugInformation().contains("Current State= accept"));
        // The word is set on the same Parameters the machine was built from; epsilon is expected
        // to give the same result as no word.
        parameters.setInput("epsilon");
        assertEquals("accept", result(ww));
    }

    @Test
    public void complementarySymbolReadsWhatNoSiblingReads() throws Exception {
        String endsInA = "Sigma=[ab]\nDelta=[]\n" + DOC
                + "[q0| ]=[q1| |<]\n[q0|@]=[q0|@|>]\n[q1|a]=[accept|a|=]\n[q1|@]=[reject|@|=]\n";
        // Traced: on ba, q0 moves right over b and a by '@', at the blank goes left to q1 and
        // reads a, so accept. On ab, q1 reads b, which only '@' matches, so reject.
        assertEquals("accept", result(machine("enda.tm", endsInA, "ba")));
        assertEquals("reject", result(machine("enda.tm", endsInA, "ab")));
        // on the second tape of a function, '@' written is the symbol read there
        String keep = "Sigma=[ab]\nDelta=[]\n" + DOC + "[q0|**]=[q1|b|==]\n[q1|*@]=[q2|@|=>]\n[q2|* ]=[q3|a|==]\n";
        assertEquals("ba", result(machine("keep.tm", keep, "")));
    }
}
