/*
 * Drives the page's two JSF beans as one request would, against Mockito mocks of FacesContext and
 * PrimeFaces' RequestContext. The diagram bean parses an example's text and redraws its model. The
 * parameters bean works on the machine that diagram holds and reports through the mocked contexts.
 * The assertions check the drawn elements and connections, the machine left in the diagram, and
 * the messages, dialogs and scripts the beans send back. Examples are read through a path relative
 * to the project root, so the tests expect to run from there.
 */
package beans;

import static core.ApplicationTest.DOC;
import static core.ApplicationTest.EXAMPLES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import core.Automat.NFA;
import core.BasicOperations.NFAMinimizeTest;
import core.Estats.State;
import core.Regexp.RegExpression;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.model.SelectItemGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.primefaces.context.RequestContext;
import org.primefaces.model.diagram.Element;

/**
 * The beans called as the page calls them, with the request's FacesContext and RequestContext
 */
public class BeansTest {

    /**
     * Both mocks are made fresh before each test, so every verify counts only the calls of that
     * test.
     */
    private FacesContext facesContext;
    private RequestContext requestContext;
    private StateMachineControllerView diagram;
    private ParamsControllerView params;

    /** Sets the current FacesContext, as the Faces servlet does for each request */
    private abstract static class CurrentFacesContext extends FacesContext {
        /**
         * setCurrentInstance is protected in FacesContext, so only a subclass can call it; this
         * one is never instantiated.
         */
        static void set(FacesContext context) {
            setCurrentInstance(context);
        }
    }

    @Before
    public void request() {
        facesContext = mock(FacesContext.class);
        // The same map is returned on every call, so anything a caller stores in the context's
        // attributes can be read back later in the test.
        when(facesContext.getAttributes()).thenReturn(new HashMap<>());
        CurrentFacesContext.set(facesContext);
        requestContext = mock(RequestContext.class);
        RequestContext.setCurrentInstance(requestContext, facesContext);
        System.setIn(new ByteArrayInputStream(new byte[0])); // a server has no one at its standard input
        diagram = new StateMachineControllerView();
        diagram.init();
        params = new ParamsControllerView();
        params.init();
        params.setDiagramStateMachineView(diagram); // as @ManagedProperty hands on the session's bean
        params.setOutputType("0");
    }

    @After
    public void end() {
        // Clears the thread's current FacesContext so a later test on the same thread never finds
        // this test's mock.
        CurrentFacesContext.set(null);
    }

    private static String example(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get(EXAMPLES + name)), StandardCharsets.UTF_8);
    }

    /**
     * Returns the file's text so compute calls can pass the same text the diagram was drawn from.
     */
    private String load(String name) throws Exception {
        String text = example(name);
        diagram.print(name, text);
        return text;
    }

    private void verifyMessageInDialog(String detail) {
        // A plain verify expects exactly one matching call, so the same detail shown twice in one
        // test would fail it.
        verify(requestContext).showMessageInDialog(argThat(message -> message.getDetail().equals(detail)));
    }

    @Test
    public void loadDrawsTheMachineOrShowsTheParserMessage() throws Exception {
        load("abba.nfa");
        assertEquals(5, diagram.getModel().getElements().size());
        String styles = "";
        // Collects a name=style pair for every element, so the assertion message lists them all
        // when an expected style is missing.
        for (Element element : diagram.getModel().getElements()) styles += element.getData() + "=" + element.getStyleClass() + " ";
        assertTrue(styles, styles.contains("q0=ui-diagram-element start-node") && styles.contains("q4=finish-node"));
        assertEquals(5, diagram.getModel().getConnections().size()); // the loops a and b of q0 share one
        StateMachineControllerView otherSession = new StateMachineControllerView();
        otherSession.init();
        otherSession.print("a^n_b^n.pda", example("a^n_b^n.pda"));
        assertTrue(diagram.getAutomat() instanceof NFA); // each session keeps its own machine and diagram
        assertEquals(5, diagram.getModel().getElements().size());

        diagram.print("none.nfa", "Sigma=[ab]\nFinal=[]\n" + DOC + "[q0|a]=[q0]\n");
        assertEquals(1, diagram.getModel().getElements().size()); // no final state named ""

        diagram.print("bad.nfa", "Sigma=[ab]\nFinal=[q1]\n[q0|a]=[q1]\n");
        // bad.nfa leaves out the DOC line; its error is expected as a global message on the
        // FacesContext, with a null client id.
        verify(facesContext).addMessage(isNull(), argThat(message -> message.getSummary().equals("Error Compile")
                && message.getDetail().contains("public comments")));
    }

    @Test
    public void computeShowsTheResultInTheDialog() throws Exception {
        String text = load("length_3n.nfa");
        params.setInput("aba");
        params.computarAutomat(text, "length_3n.nfa", 0);
        assertTrue(params.getShowOutputCompute(), params.getShowOutputCompute().endsWith("Computing Result: accept\n"));
        // Checked right after the first compute, because the later computes would add more calls
        // and exactly-one would no longer hold.
        verify(requestContext).execute("PF('dlg2').show();");
        params.setInput("ab");
        params.computarAutomat(text, "length_3n.nfa", 0);
        assertTrue(params.getShowOutputCompute().endsWith("Computing Result: reject\n"));
        params.setInput(""); // the empty word, not a word read from the server's standard input
        params.computarAutomat(text, "length_3n.nfa", 0);
        assertTrue(params.getShowOutputCompute().endsWith("Computing Result: accept\n"));
    }

    @Test
    public void debugShowsTheConfigurationInThePanel() throws Exception {
        String text = load("duplication_d.tm");
        params.setInput("abab");
        // In mode 2 a single call is expected to leave the final state, accept, in the debug
        // string.
        params.computarAutomat(text, "duplication_d.tm", 2);
        assertTrue(params.getDebugstring(), params.getDebugstring().contains("Current State= accept"));
        // atLeastOnce, because only that the panel is refreshed matters here, not how often.
        verify(requestContext, atLeastOnce()).update(":mainForm:menu:dialog_Debug:panelCintes");

        text = load("pi.tm");
        params.setInput("1");
        params.computarAutomat(text, "pi.tm", 1); // one step a request, a quantum of one second
        assertTrue(params.getDebugstring(), params.getDebugstring().contains("Current State= p1"));
        params.setStateDebug(true); // the page's debugStep, a quantum later
        params.computarAutomat(text, "pi.tm", 1);
        assertTrue(params.getDebugstring(), params.getDebugstring().contains("MODE: HALTED"));
        verify(requestContext).execute("setTimeout(function(){ debugStep(); }, 1000);"); // asked once, not after the halt
    }

    @Test
    public void determinizeAnNfaOnly() throws Exception {
        load("abba.nfa");
        // The parameters bean leaves its result in the diagram, so the new machine is read back
        // from there.
        params.determinitzation();
        NFA dfa = (NFA) diagram.getAutomat();
        assertEquals(5, dfa.getQ().size());
        // A spot check of the language: aabba is accepted and abab rejected.
        assertTrue(NFAMinimizeTest.accepts(dfa, "aabba") && !NFAMinimizeTest.accepts(dfa, "abab"));
        assertEquals(5, diagram.getModel().getElements().size());

        load("a^n_b^n.pda");
        params.determinitzation();
        verifyMessageInDialog("It's only possible determinize NFA!");
    }

    @Test
    public void minimizeADfaOnly() throws Exception {
        load("abba.nfa");
        params.determinitzation();
        NFA dfa = (NFA) diagram.getAutomat();
        params.minimitze();
        NFA mfa = (NFA) diagram.getAutomat();
        // Compared against minimizing the same DFA directly, so both paths must give isomorphic
        // machines.
        assertTrue(mfa.isIsomorphim(dfa.toMFA()));
        assertEquals(mfa.getQ().size(), diagram.getModel().getElements().size());

        load("pow.tm");
        params.minimitze();
        verifyMessageInDialog("It's only possible minimize DFA!");
    }

    @Test
    public void toRegexpShowsTheExpressionAndDrawsTheMinimalDfa() throws Exception {
        load("abba.nfa");
        params.toRegexp();
        NFA mfa = (NFA) diagram.getAutomat();
        // The expression shown is parsed back and minimized; isomorphic minimal DFAs mean both
        // accept the same language.
        NFA back = new RegExpression(params.getShowOutputCompute()).regex2NFA().toDFA().toMFA();
        assertTrue(params.getShowOutputCompute(), back.isIsomorphim(mfa));
        verify(requestContext).execute("PF('dlg2').show();");
        load("empty.nfa");
        params.toRegexp();
        // For empty.nfa the expected output is ".", the empty word in this expression syntax.
        assertEquals(".", params.getShowOutputCompute());
        diagram.print("none.nfa", "Sigma=[ab]\nFinal=[]\n" + DOC + "[q0|a]=[q0]\n");
        params.toRegexp();
        assertEquals("$", params.getShowOutputCompute()); // the empty set

        load("0s_equal_1s.pda");
        params.toRegexp();
        // The PDA is expected to get the same dialog text as a failed minimize.
        verifyMessageInDialog("It's only possible minimize DFA!");
    }

    @Test
    public void toNfaDrawsTheExpressionsNfa() {
        // Written with _ as concatenation and | as union, the infix syntax PostFix reads.
        params.setRegexp("a_(b|c)");
        params.toNFA();
        // Checked on a determinized copy, because accepts only follows one transition per symbol.
        NFA dfa = ((NFA) diagram.getAutomat()).toDFA();
        assertTrue(NFAMinimizeTest.accepts(dfa, "ac") && !NFAMinimizeTest.accepts(dfa, "ca"));
        assertEquals(diagram.getAutomat().getQ().size(), diagram.getModel().getElements().size());
        params.setRegexp("a_b_c_d_e_f"); // more than ten states, renamed q0..q11
        params.toNFA();
        // State compares and hashes by its name, so a state renamed after it went into a hashed
        // set would no longer be found by contains.
        for (State state : diagram.getAutomat().getQ()) assertTrue(state.getNom(), diagram.getAutomat().getQ().contains(state));
    }

    @Test
    public void examplesListedAreServed() {
        int n = 0;
        // Each top-level item is a group, and the value of each item inside it is a file name
        // under the example folder.
        for (SelectItem group : params.getExampleFile()) {
            for (SelectItem item : ((SelectItemGroup) group).getSelectItems()) {
                assertTrue(item.getValue().toString(), new File(EXAMPLES + item.getValue()).isFile());
                n++;
            }
        }
        // Pins the count, so adding an example to the list or dropping one means updating this
        // number.
        assertEquals(17, n);
    }
}
