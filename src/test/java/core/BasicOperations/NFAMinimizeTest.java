/*
 * Checks DFA minimization and the isomorphism test on small two-letter DFAs built from text. It
 * also provides the acceptance helper the other test classes use on determinized machines.
 */
package core.BasicOperations;

import static core.ApplicationTest.DOC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.Automat.NFA;
import core.ES.LecturaFitxer;
import core.ES.Parameters;
import core.Estats.State;

import org.junit.Test;

public class NFAMinimizeTest {

    /** Follows a DFA's transitions: a missing one rejects */
    public static boolean accepts(NFA dfa, String word) {
        // Assumes a deterministic machine, where getState gives one next state or null where none
        // is defined. The empty word is accepted only when the initial state is final.
        State state = dfa.getInitState();
        for (char c : word.toCharArray()) {
            state = dfa.getState(state, c);
            if (state == null) return false;
        }
        return dfa.getFinalStates().contains(state);
    }

    private static NFA dfa(String text) throws Exception {
        // Prepends the alphabet {a,b}, so each test's text starts at its Final line.
        return (NFA) new LecturaFitxer().LecturaContent(Parameters.DEFAULT("m.nfa"), "Sigma=[ab]\n" + text);
    }

    @Test
    public void minimizeGivesTheMinimalDfa() throws Exception {
        // words ending in a: q1 and q2 are one state
        NFA dfa = dfa("Final=[q1|q2]\n" + DOC + "[q0|a]=[q1]\n[q0|b]=[q0]\n[q1|a]=[q2]\n[q1|b]=[q0]\n[q2|a]=[q2]\n[q2|b]=[q0]\n");
        NFA mfa = dfa.toMFA();
        NFA expected = dfa("Final=[p1]\n" + DOC + "[p0|a]=[p1]\n[p0|b]=[p0]\n[p1|a]=[p1]\n[p1|b]=[p0]\n");
        assertEquals(2, mfa.getQ().size());
        assertTrue(mfa.isIsomorphim(expected));
        // Pins the name the minimized machine gives its initial state.
        assertEquals("q1", mfa.getInitState().getNom());
    }

    @Test
    public void partialDfaEquivalentStatesAndUnreachableStates() throws Exception {
        // ab|bb, partial: q1 and q2 are equivalent, q4 is unreachable, q5 can't reach a final state
        NFA dfa = dfa("Final=[q3]\n" + DOC + "[q0|a]=[q1]\n[q0|b]=[q2]\n[q1|b]=[q3]\n[q2|b]=[q3]\n[q2|a]=[q5]\n[q5|a]=[q5]\n[q4|a]=[q0]\n");
        NFA mfa = dfa.toMFA();
        assertEquals(3, mfa.getQ().size());
        // Three transitions: q4 and q5 are dropped with theirs, and q1 and q2 become one state
        // with a single b transition.
        assertEquals(3, mfa.getDeltaSize());
        for (String word : new String[]{"ab", "bb"}) assertTrue(word, accepts(mfa, word));
        for (String word : new String[]{"", "a", "ba", "baa", "abb"}) assertTrue(word, !accepts(mfa, word));
        NFA expected = dfa("Final=[p2]\n" + DOC + "[p0|a]=[p1]\n[p0|b]=[p1]\n[p1|b]=[p2]\n");
        assertTrue(mfa.isIsomorphim(expected));
    }

    @Test
    public void isomorphismComparesFinalStatesAndStatesWithoutTransitions() throws Exception {
        NFA oddAs = dfa("Final=[q1]\n" + DOC + "[q0|a]=[q1]\n[q1|a]=[q0]\n");
        // Same transitions with another final state is not isomorphic.
        assertTrue(!oddAs.isIsomorphim(dfa("Final=[q0]\n" + DOC + "[q0|a]=[q1]\n[q1|a]=[q0]\n")));
        NFA aa = dfa("Final=[q2]\n" + DOC + "[q0|a]=[q1]\n[q1|a]=[q2]\n"); // q2 has no transitions
        assertTrue(aa.isIsomorphim(aa));
        // Here the state with no way out differs: p2 has an a transition where q2 has none.
        assertTrue(!aa.isIsomorphim(dfa("Final=[p2]\n" + DOC + "[p0|a]=[p1]\n[p2|a]=[p0]\n")));
    }
}
