package core.Automat;

import core.Alfabets.Alfabet;
import core.Application;
import core.BasicOperations.BasicOperations;
import core.BasicOperations.GNFAtoRegex;
import core.ES.Parameters;
import core.Estats.State;
import core.Regexp.RegExpression;
import core.Transicions.Transicio;
import core.Util.mkRenamer;
import core.errors.ComputarException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.Vector;

/**
 * @class NFA
 * @extends Automat
 * @brief Nondeterministic Finite Automaton
 *
 */
public class NFA extends Automat {

    /**
     * Markup that wraps the input character at the current position in red in showConfiguration().
     */
    private final static String SPAN_REDFI = "</span>";
    private final static String SPAN_REDINIT = "<span style=\"color: red\">";
    /**
     * Index of the next input character to read; it is back to 0 after every reset().
     */
    private int position=0;

    /**
     *
     * @param Final - Final State
     * @param q - estats: q1,q2,..,qn
     * @param sigma - alfabet: (0,1)
     * @param delta - transicions: delta(q1,1)=q2..
     *
     * NFA{ q = (q1,q2,..qn) Sigma = (0,1) Inicial State = q1 F = (q1) Delta =
     * (q1,0,q1), (q1,1,q2) }
     *
     *
     */
    public NFA(State Inicial, Set<State> Final, Set<State> q, Alfabet sigma, Map<State, List<Transicio>> delta, Parameters parameters, String documentation) {
        super(Inicial, Final, q, sigma, delta, parameters, documentation);
        // Forces boolean output. output() tests N2B after N2S, so "true"/"false" replaces
        // "accept"/"reject" even when both flags are set.
        parameters.setN2B(true);
    }

    public NFA() {
        parameters = Parameters.DEFAULT("../Projecte_C++/TM/0^2^n_d.tm");
    }

    /**
     * Copy constructor: the collections are new, but the State objects and the parameters are
     * shared with the source, so parameter changes show in both automata.
     */
    public NFA(NFA nfa) {
        this.q = new TreeSet<>(nfa.q);
        this.initState = nfa.initState;
        this.finalStates = new HashSet<>(nfa.getFinalStates());
        this.Sigma = new Alfabet(nfa.Sigma);
        this.delta = GNFAtoRegex.createMap(nfa.delta); // lists of its own
        this.parameters = nfa.parameters;
        this.documentation = nfa.documentation;
    }

    @Override
    public String toString() {
        // Drops the last four characters of the tm file name; a name shorter than four characters
        // throws StringIndexOutOfBoundsException.
        return "NFA{ Name = " + parameters.getTmFile().substring(0, parameters.getTmFile().length() - 4)
                + "\nSigma = " + Sigma.toString()
                + "\nInitial State = " + initState.toString() + "\nFinal States = "
                + finalStates.toString() + "\ntransicions = " + delta.toString() + "\n}";
    }

    @Override
    public void reset() {
        mode = MODE.RESET;
        automaTime = 0;
        clock[0] = clock[1] = System.currentTimeMillis();
        current_state = initState;
        position = 0;
    }

    @Override
    public String showDebugInformation() {
        return showConfiguration();
    }

    @Override
    public String getTypeName() {
        if (isDeterministic()) {
            return "DFA";
        } else {
            return "NFA";
        }

    }

    /**
     * Accepts only if the current state is final and the whole input has been read; ending in a
     * final state early still rejects.
     */
    @Override
    public String output() {
        String out = "";
        if (parameters.isN2S()) {
            if (finalStates.contains(current_state) && position == parameters.getInput().length()) {
                out = "accept";
            } else {
                out = "reject";
            }
        }
        if (parameters.isN2B()) {
            if (finalStates.contains(current_state) && position == parameters.getInput().length()) {
                out = "true";
            } else {
                out = "false";
            }
        }
        // The elapsed time is appended only when the input is the empty string.
        if (parameters.getInput().equals("") && parameters.isTime()) {
            out += " " + automaTime;
        }
        return out;
    }

    @Override
    public boolean halt() {
        // Stops as soon as the whole input is read, so epsilon moves after the last symbol are
        // never taken. cercaCandidats reads charAt(position), so it must only run while this is
        // false.
        return (mode == MODE.HALTED || position == parameters.getInput().length());
    }

    /**
     * Jump to next state and advance the input position unless the transition
     * is an epsilon transition
     *
     * @param transicio
     */
    @Override
    protected void anotarCandidat(Transicio transicio) {
        current_state = transicio.getDesti();
        // "." marks an epsilon transition, which changes state without consuming input.
        if (!transicio.getOperacio().equals(".")) {
            position++;
        }
    }

    @Override
    public String configuration() {
        return showConfiguration();
    }

    /**
     *
     * @throws ComputarException
     */
    @Override
    public void input() throws ComputarException {
        // Reset first so the state and position of a previous run do not carry over. If validate
        // throws, mode stays RESET and never becomes PAUSE.
        reset();
        String mot = super.obtainInput();
        Sigma.validate(mot);
        mode = MODE.PAUSE;
        clock[0] = clock[1] = System.currentTimeMillis();
    }

    @Override
    protected String showConfiguration() {
        String stringRet = "CONFIGURATION=[\n";
        String input = parameters.getInput();
        for (int i = 0; i < input.length(); ++i) {
            // When position equals the input length, which is the halted case, no character is
            // highlighted.
            if (i == position) {
                stringRet += SPAN_REDINIT + input.charAt(i) + SPAN_REDFI;
            } else {
                stringRet += input.charAt(i);
            }
        }

        stringRet += "\nMODE: " + mode;
        stringRet += "\nTIME: " + automaTime + "\n";
        stringRet += "Current State= " + current_state.getNom() + "\n";
        stringRet += "] END CONFIGURATION\n";
        return stringRet;
    }

    /**
     *
     * @throws core.errors.ComputarException
     */
    @Override
    protected Vector<Transicio> cercaCandidats() throws ComputarException {
        try {
            Vector<Transicio> transicio_nfas = new Vector<>();
            // Throws StringIndexOutOfBoundsException at the end of input; halt() must be checked
            // first.
            char chartoProcess = parameters.getInput().charAt(position);
            List<Transicio> transicioList = delta.getOrDefault(current_state, new Vector<>());
            for (Transicio transicio_nfa : transicioList) {
                // Collects transitions on the current symbol together with epsilon ones, so
                // several candidates can be returned in one step.
                if (current_state.equals(transicio_nfa.getOrigen())
                        && (transicio_nfa.getOperacio().equals(String.valueOf(chartoProcess))
                        || transicio_nfa.getOperacio().equals("."))) {
                    transicio_nfas.add(transicio_nfa);
                }
            }
            return transicio_nfas;
        } catch (OutOfMemoryError ex) {
            // Running out of heap while collecting is reported as a ComputarException.
            throw new ComputarException(Application.errorString(Application.ERROR.MEMORY,
                    "Java Heap Space", "NFA::CercaCandidats", parameters));
        }
    }

    /**
     * Un DFA es un NFA que o esta definit per tots els estats del automata y
     * amb una transicio per caracter del alfabet. el delta ha de tenir el mate
     * numero de transicions que d'estats multiplicat per el alfabet.
     *
     * @return boolean
     */
    public boolean isDeterministic() {
        // Every state needs at least one transition for every symbol. The size check below then
        // rules out extras: for 3 states and the alphabet {0,1}, getDeltaSize() must be exactly 6.
        // With no states, only the size check applies.
        for (State state : q) {
            List<Character> listSimbols = getSigma().getListSymbols();
            for (Character character : listSimbols) {
                boolean trobat = false;
                List<Transicio> nfaList = delta.get(state);
                if (nfaList != null) {
                    for (Transicio transicio : nfaList) {
                        if (transicio.getOperacio().equals(character + "")) {
                            trobat = true;
                            break;
                        }
                    }
                }
                if (!trobat) {
                    return false;
                }
            }

        }
        return (getDeltaSize() == (q.size() * getSigma().getListSymbols().size()));
    }

    /**
     * Converteix un NFA a DFA sense epsilon
     *
     * @return NFA
     */
    public NFA toDFA() {
        mkRenamer.clear();
        return BasicOperations.toDfa(this);
    }

    /**
     * Converteix un DFA a un automat amb un estat inici i un de final
     *
     * @return NFA
     */
    public NFA toMFA() {
        mkRenamer.clear();
        return BasicOperations.toMFA(this);
    }

    /**
     * Borra els estats que no son finals i les transicions dels quals apunten
     * totes a si mateix
     */
    public void removeUnrecheableStates() {
        // States to delete are collected first and removed afterwards, because removing from delta
        // while iterating its entries throws ConcurrentModificationException.
        Iterator<Map.Entry<State, List<Transicio>>> iterator = delta.entrySet().iterator();
        List<State> removeStates = new Vector<>();
        while (iterator.hasNext()) {
            Map.Entry<State, List<Transicio>> stateListEntry = iterator.next();
            // A non-final state whose transitions all loop back to itself is removed. A non-final
            // state with an empty transition list also qualifies, since loop starts true.
            boolean loop = !finalStates.contains(stateListEntry.getKey());
            for (Transicio tran : stateListEntry.getValue()) {
                loop &= (stateListEntry.getKey().equals(tran.getDesti())) && (!finalStates.contains(tran.getDesti()));
            }
            if (loop) {
                removeStates.add(stateListEntry.getKey());
            }
        }

        for (State removeState : removeStates) {
            // Incoming transitions go first, so no remaining transition points to a removed state.
            removeAllTransitions(removeState);
            delta.remove(removeState);
            getQ().remove(removeState);
        }
    }

    /**
     * Borra totes les transicions, de qualsevol estat, que tenen com a desti
     * l'estat donat
     *
     * @param removeState
     */
    private void removeAllTransitions(State removeState) {
        for (Map.Entry<State, List<Transicio>> entry : delta.entrySet()) {
            // Matches are removed after the loop so the list is not changed while it is being
            // iterated.
            List<Transicio> removeTran = new Vector<>();
            for (Transicio tran : entry.getValue()) {
                if (tran.getDesti().equals(removeState)) {
                    removeTran.add(tran);
                }
            }
            entry.getValue().removeAll(removeTran);
        }
    }

    /**
     * Converteix de NFA a una expressió regular.
     *
     * @return RegExpression
     */
    public RegExpression toGNFA() {
        mkRenamer.clear();
        return GNFAtoRegex.mfatoRE(this);
    }

    /**
     * Comproba si dos automatas són isomorfiques. Verifica que els "esquemes"
     * d'estats i transicions siguin identics, independentment del nom donat
     * als estats. Els simbols de les transicions han de ser els mateixos.
     *
     * @param mfa Automata amb el que es vol comprobar la isomorfia.
     * @return boolean true si els automatas son isomorfics.
     */
    public boolean isIsomorphim(NFA mfa) {
        // Quick reject: isomorphic automata have equal state counts and equal delta sizes.
        if (getQ().size() != mfa.getQ().size() || getDeltaSize() != mfa.getDeltaSize()) {
            return false;
        }
        // Only states that are keys of delta get visited and mapping entries.
        Map<State, Boolean> visited = new HashMap<>();
        Stack<State> stack = new Stack<>();
        Map<State, State> mapping = new HashMap<>();
        for (Map.Entry<State, List<Transicio>> me : delta.entrySet()) {
            visited.put(me.getKey(), false);
            mapping.put(me.getKey(), null);
        }
        State initState1 = this.initState;
        State initState2 = mfa.initState;
        // The bijection is built from the two initial states outward, so only states reachable
        // from the initial state are compared.
        mapping.put(initState1, initState2);
        if (finalStates.contains(initState1) != mfa.getFinalStates().contains(initState2)) {
            return false;
        }
        stack.push(initState1);
        while (!stack.empty()) {
            State node = stack.pop();
            if (visited.get(node)) {
                continue;
            }
            visited.put(node, true);
            for (Transicio transicio : delta.get(node)) {
                // Follows the transition with the same symbol from the image of node in the other
                // automaton.
                State succ2 = containsTransicio(mfa.getDelta(),
                        mapping.get(node), transicio.getOperacio());
                State mapped = mapping.get(transicio.getDesti());
                // Fails if there is no counterpart, if a target is already mapped to a different
                // state, or if the targets differ in finality.
                if (succ2 == null || (mapped != null && !mapped.equals(succ2))
                        || finalStates.contains(transicio.getDesti()) != mfa.getFinalStates().contains(succ2)) {
                    return false;
                } else {
                    mapping.put(transicio.getDesti(), succ2);
                    // Boolean.FALSE.equals avoids unboxing null for targets that have no visited
                    // entry; such targets are never pushed.
                    if (Boolean.FALSE.equals(visited.get(transicio.getDesti()))) {
                        stack.push(transicio.getDesti());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Retorna el desti de la primera transicio de l'estat donat amb el simbol
     * donat, o null si no n'hi ha cap.
     */
    private State containsTransicio(Map<State, List<Transicio>> delta, State state, String operacio) {
        for (Transicio transicio : delta.getOrDefault(state, new Vector<>())) {
            if (transicio.getOperacio().equals(operacio)) {
                return transicio.getDesti();
            }
        }
        return null;
    }

}
