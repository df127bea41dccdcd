/*
 * Simulates a pushdown automaton on the input held in parameters, where "." stands for the empty
 * symbol in read, pop and push positions. cercaCandidats reads the symbol at posicio, or "." once
 * the input is used up, and collects the transitions from the current state whose read and pop
 * parts fit. anotarCandidat applies one chosen transition: it moves the state, advances posicio
 * when a real symbol is read, and replaces the stack top. The stack, posicio and
 * characterToProcess are shared between these calls, so cercaCandidats must run before
 * anotarCandidat for each step. reset and input restore the start configuration, while fi and
 * output judge acceptance.
 */
package core.Automat;

import core.Alfabets.Alfabet;
import core.Application;
import core.ES.Parameters;
import core.Estats.State;
import core.Transicions.Transicio;
import core.Transicions.Transicio_PDA;
import core.errors.ComputarException;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * @class PDA
 * @extends Automat
 * @brief Pushdown State Automaton
 *
 */
public class PDA extends Automat {

    /**
     * Together with SPAN_REDINIT, wraps the current input symbol in red HTML inside
     * showConfiguration.
     */
    private final static String SPAN_REDFI = "</span>";
    private final static String SPAN_REDINIT = "<span style=\"color: red\">";
    private Alfabet alfabetStack;
    private Stack<String> stack;
    /**
     * Set by cercaCandidats and read again by anotarCandidat in the same step.
     */
    private String characterToProcess;
    /**
     * Index of the next unread input symbol; it equals the input length once every symbol is
     * consumed.
     */
    private int posicio = 0;

    /**
     * Adds each input symbol to the stack alphabet so it can be pushed, and switches the shared
     * parameters object to boolean output with nondeterminism.
     */
    public PDA(State Inicial, Set<State> Final, Set<State> q, Alfabet sigma,
            Map<State, List<Transicio>> delta, Alfabet stack, Parameters parameters, String documentation) {
        super(Inicial, Final, q, sigma, delta, parameters, documentation);
        this.alfabetStack = stack;

        for (Character simbol : getSigma().getListSymbols()) {
            alfabetStack.addSymbol(simbol);
        }
        // The instance initializer puts "." in as the bottom entry, the same entry that reset
        // restores.
        this.stack = new Stack<String>() {
            {
                add(".");
            }
        };
        parameters.setN2B(true);
        parameters.setNondeterminism(true);
    }

    @Override
    public String toString() {
        // Drops the last four characters of the file name, so "anbn.txt" gives "anbn"; a name
        // shorter than four characters makes substring throw.
        return "PDA{ Name = " + parameters.getTmFile().substring(0, parameters.getTmFile().length() - 4)
                + "\nSigma = " + Sigma.toString()
                + "\nStack = " + stack.toString()
                + "\nInitial State = " + initState.toString() + "\nFinal States = "
                + finalStates.toString() + "\ntransicions = " + delta.toString() + "\n}";
    }

    @Override
    public void reset() {
        mode = MODE.RESET;
        posicio = 0;
        automaTime = 0;
        current_state = initState;
        clock[0] = clock[1] = System.currentTimeMillis();
        // Clearing and then adding "." returns the stack to the same single bottom entry the
        // constructor creates.
        stack.clear();
        stack.add(".");
    }

    @Override
    public String showDebugInformation() {
        return showConfiguration();
    }

    @Override
    public String getTypeName() {
        return "PDA";
    }

    @Override
    public String output() {
        String out = "";
        if (parameters.isN2S()) {
            // Both conditions are required, so with input "ab" and posicio 1 the result is reject
            // even in a final state.
            if (finalEstat() && posicio == parameters.getInput().length()) {
                out = "accept";
            } else {
                out = "reject";
            }

        }
        // Checked after N2S, so when both flags are set the true/false text replaces
        // accept/reject.
        if (parameters.isN2B()) {
            if (finalEstat() && posicio == parameters.getInput().length()) {
                out = "true";
            } else {
                out = "false";
            }
        }

        if (parameters.getInput().equals("") && parameters.isTime()) {
            out += " " + automaTime;
        }

        System.out.println(out);
        return out;
    }

    @Override
    public String configuration() {
        String s = "";
        if (parameters.isInformation_configuration()) {
            s = showConfiguration();
        }
        if (halt()) {
            return s + "Computation Done!";
        }
        return s;
    }

    @Override
    public void input() throws ComputarException {
        reset();
        // Resetting first keeps posicio and the stack from a previous run out of this one.
        String mot = super.obtainInput();
        if (parameters.isCode()) {
            // The conversion runs before validation, so Sigma checks the converted string.
            mot = decimal2binary(mot);
        }
        Sigma.validate(mot);
        mode = MODE.PAUSE;
        clock[0] = clock[1] = System.currentTimeMillis();
    }

    @Override
    protected String showConfiguration() {
        String stringRet = "CONFIGURATION=[\n";
        String input = parameters.getInput();
        for (int i = 0; i < input.length(); ++i) {
            // When posicio equals the input length, no symbol is highlighted.
            if (i == posicio) {
                stringRet += SPAN_REDINIT + input.charAt(i) + SPAN_REDFI;
            } else {
                stringRet += input.charAt(i);
            }
        }
        stringRet += "\nStack: " + stack;
        stringRet += "\nMODE: " + mode;
        stringRet += "\nTIME: " + automaTime;
        stringRet += "\nCurrent State= " + current_state.getNom() + "\n";
        stringRet += "] END CONFIGURATION\n";
        return stringRet;
    }

    @Override
    public boolean halt() {
        return (fi() || mode == MODE.HALTED);
    }

    private boolean finalEstat() {
        return finalStates.contains(current_state);
    }

    public boolean fi() {
        // The bottom "." alone does not end the run; the stack must be empty or show "$" or "_" on
        // top, and only then does the final state decide.
        if (posicio == parameters.getInput().length() && (stack.isEmpty() || stack.peek().equals("$") || stack.peek().equals("_"))) {
            return finalEstat();
        }
        return false;
    }

    private boolean isAcceptable(Transicio_PDA transicio_pda) {
        // A transition fits when its read symbol equals the current one or is ".", and its pop
        // symbol is "." or equals the top. With current 'a' and top "A", (a, pop A) and (., pop .)
        // fit, but (b, pop A) does not.
        if ((!transicio_pda.getOperacio().equals(characterToProcess)
                && !transicio_pda.getOperacio().equals(".")) || (!transicio_pda.getCharaterToPop().equals(".")
                && !stack.peek().equals(transicio_pda.getCharaterToPop()))) {
            return false;
        }
        return true;
    }

    @Override
    protected Vector<Transicio> cercaCandidats() {
        // Past the end only transitions that read "." can match.
        if (posicio == parameters.getInput().length()) {
            characterToProcess = ".";
        } else {
            characterToProcess = String.valueOf(parameters.getInput().charAt(posicio));
        }
        Vector<Transicio> ret = new Vector<>();
        List<Transicio> transicioList = delta.getOrDefault(current_state, new Vector<>());
        for (Transicio tran : transicioList) {
            // Each candidate is cast to Transicio_PDA, so delta must hold only that kind.
            if (tran.getOrigen().equals(current_state) && isAcceptable((Transicio_PDA) tran)) {
                ret.add(tran);
            }
        }
        return ret;
    }

    @Override
    protected void anotarCandidat(Transicio transicio) throws Exception {
        try {
            // The state changes before any stack or input work.
            current_state = transicio.getDesti();
            Transicio_PDA transicioPDA = (Transicio_PDA) transicio;
            // An epsilon read leaves posicio unchanged.
            if (transicioPDA.getOperacio().equals(".")) {
                // The pop happens before the push, so the push replaces the top instead of sitting
                // on it.
                if (!transicioPDA.getCharaterToPop().equals(".") && transicioPDA.getCharaterToPop().equals(stack.peek())) {
                    stack.pop();
                    // push serà propi o cap si epsilon
                    if (!transicioPDA.getCharaterToPush().equals(".")) {
                        stack.push(transicioPDA.getCharaterToPush());
                    }
                } else if (transicioPDA.getCharaterToPop().equals(".")) {
                    if (!transicioPDA.getCharaterToPush().equals(".")) {
                        stack.push(transicioPDA.getCharaterToPush());
                    }
                }
            } else {
                // aqui es que agafa caracters del msg
                if (characterToProcess.equals(transicioPDA.getOperacio())) {
                    // Consumes exactly one input symbol.
                    posicio++;
                    if (!transicioPDA.getCharaterToPop().equals(".") && transicioPDA.getCharaterToPop().equals(stack.peek())) {
                        stack.pop();
                        // push sera propi o cap si epsilon
                        if (!transicioPDA.getCharaterToPush().equals(".")) {
                            stack.push(transicioPDA.getCharaterToPush());
                        }
                    } else if (transicioPDA.getCharaterToPop().equals(".")) {
                        if (!transicioPDA.getCharaterToPush().equals(".")) {
                            stack.push(transicioPDA.getCharaterToPush());
                        }
                    }
                }
            }
        } catch (OutOfMemoryError ex) {
            // Turns heap exhaustion into a checked Exception carrying the memory error text.
            throw new Exception(Application.errorString(
                    Application.ERROR.MEMORY, "Java heap space",
                    "PDA::AnotarCandidats", parameters));
        }
    }

}
