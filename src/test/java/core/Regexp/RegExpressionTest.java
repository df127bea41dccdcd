/*
 * Checks the infix-to-postfix conversion and the languages of the NFAs built from expressions. It
 * also checks that an NFA turned into an expression and back gives an isomorphic minimal DFA.
 */
package core.Regexp;

import static core.ApplicationTest.EXAMPLES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.Automat.NFA;
import core.BasicOperations.NFAMinimizeTest;
import core.ES.LecturaFitxer;
import core.ES.Parameters;

import org.junit.Test;

public class RegExpressionTest {

    private static void language(String regexp, String accepted, String rejected) {
        NFA dfa = new RegExpression(regexp).regex2NFA().toDFA();
        // The -1 limit keeps trailing empty strings, so a trailing comma tests the empty word. The
        // rejected list uses a plain split, which drops trailing empties but keeps inner ones, as
        // the empty word between the two commas in "ab,abba,,bb".
        for (String word : accepted.split(",", -1)) assertTrue(regexp + " " + word, NFAMinimizeTest.accepts(dfa, word));
        for (String word : rejected.split(",")) assertTrue(regexp + " " + word, !NFAMinimizeTest.accepts(dfa, word));
    }

    @Test
    public void in2postPrecedenceAndImplicitConcatenation() {
        assertEquals("abc*_|", PostFix.in2post("a|b_c*"));
        assertEquals("ab|c_", PostFix.in2post("(a|b)_c"));
        assertEquals("ab*_", PostFix.in2post("((a)(b)*)"));
        // Traced: the implicit concatenations give "(a_b|.)_c*", which becomes "ab_.|c*_".
        assertEquals("ab_.|c*_", PostFix.in2post("(ab|.)c*"));
    }

    @Test
    public void regexToNfa() throws Exception {
        language("(a|b)*_a_b_b", "abb,aabb,babb", "ab,abba,,bb");
        language("a_(b|c)", "ab,ac", "ba,a,abc");
        language("(b|c)_a", "ba,ca", "ab,a,bca");
        language("(ab|.)c*", ",ab,c,abcc", "a,b,ca,abab");
        // a direct run on the NFA, whose states were renamed
        NFA nfa = new RegExpression("a_b").regex2NFA();
        nfa.getParameters().setInput("ab");
        nfa.getParameters().setN2B(true);
        String out = nfa.computar();
        assertTrue(out, out.contains("Computing Result: true"));
    }

    @Test
    public void nfaToRegexGivesTheSameLanguage() throws Exception {
        NFA abba = (NFA) new LecturaFitxer().Lectura(Parameters.DEFAULT(EXAMPLES + "abba.nfa"), true);
        for (NFA nfa : new NFA[]{abba, new RegExpression("ab|b").regex2NFA(), new RegExpression("(ab)*").regex2NFA()}) {
            NFA mfa = nfa.toDFA().toMFA();
            RegExpression regExpression = mfa.toGNFA();
            NFA back = regExpression.regex2NFA().toDFA().toMFA();
            // The languages are compared through isomorphic minimal DFAs, because two different
            // expression texts can describe the same language.
            assertTrue(regExpression.getString(), back.isIsomorphim(mfa));
        }
    }
}
