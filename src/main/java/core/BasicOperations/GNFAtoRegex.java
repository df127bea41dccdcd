/*
 * Converts an automaton into a regular expression by state elimination. createGNFA wraps a copy of
 * the transitions with a new single initial state and a new single final state joined by "."
 * moves. convert then removes one inner state per recursive call, replacing each path through it
 * with a regex-labelled transition. mfatoRE finally reads the remaining label from the initial
 * state.
 */
package core.BasicOperations;

import core.Alfabets.Alfabet;
import core.Automat.NFA;
import core.Estats.State;
import core.Regexp.RegExpression;
import core.Transicions.Transicio;
import core.Transicions.Transicio_NFA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GNFAtoRegex {

    /**
     * Each elimination step merges parallel transitions into one, so once only two states remain
     * the first transition from the initial state carries the whole expression.
     */
    public static RegExpression mfatoRE(NFA nfa) {
        //convert to gnfa and follow the algorithm
        NFA gnfa = createGNFA(nfa);
        convert(gnfa);
        List<Transicio> init = gnfa.getDelta().get(gnfa.getInitState()); // no transition left: no final state is reached
        return (new RegExpression(init.isEmpty() ? Alfabet.EMPTY_SET : init.get(0).getOperacio()));
    }

    /**
     * The recursion stops at two states; because the GNFA has one initial and one final state, any
     * larger Q holds a state that the search loop can pick to rip.
     */
    private static NFA convert(NFA gnfa) {
        if(gnfa.getQ().size() == 2)
            return gnfa;

        //remove one state qrip that is neither initial nor final and replace its transitions with equivalent regex transitions
        //first extract qrip to remove
        Iterator<State> iterator = gnfa.getQ().iterator();
        State qrip = iterator.next();
        while(qrip.equals(gnfa.getInitState()) || gnfa.getFinalStates().contains(qrip)){
            qrip = iterator.next();
        }
        gnfa.getQ().remove(qrip);
        //for each qi with a transition into qrip
        Set<State> stateListQi = inboundsStates(gnfa.getDelta(), qrip);
        stateListQi.removeAll(gnfa.getFinalStates());
        stateListQi.remove(qrip);
        for(State qi : stateListQi){
            Set<State> stateListQJ = outboundsState(gnfa.getDelta().getOrDefault(qrip, new Vector<>()));
            stateListQJ.remove(gnfa.getInitState());
            stateListQJ.remove(qrip);
            List<Transicio> list = new Vector<>();
            // For each pair the new label is (R1)(R2)*(R3)|(R4): R1 is qi to qrip, R2 the
            // self-loop on qrip, R3 qrip to qj and R4 the direct qi to qj label, and empty or "."
            // parts are dropped as empty words. Example: R1 "a", R2 "b", R3 ".", R4 "" gives
            // "((a)(b)*)"; R1 and R3 ".", R2 "" and R4 "c" gives "(.|(c))".
            for(State qj : stateListQJ){
                Map.Entry<String, List<Transicio>> R1 = searchTransition(gnfa, qi, qrip);
                Map.Entry<String, List<Transicio>> R2 = searchTransition(gnfa, qrip, qrip);
                Map.Entry<String, List<Transicio>> R3 = searchTransition(gnfa, qrip, qj);
                Map.Entry<String, List<Transicio>> R4 = searchTransition(gnfa, qi, qj);
                //(R1)(R2)*

                String op = R1.getKey().isEmpty() | R1.getKey().equals(".") ? "" : '(' + R1.getKey() + ')';
                op = R2.getKey().isEmpty() | R2.getKey().equals(".") ? op : op + "(" + R2.getKey() + ")*";

                //(R1)(R2)*(R3)
                op = R3.getKey().isEmpty() | R3.getKey().equals(".") ? op : op + "(" + R3.getKey() + ")";
                //(R1)(R2)*(R3)|(R4)
                if (!R4.getKey().isEmpty()) {
                    op = (op.isEmpty() ? "." : op) + "|(" + R4.getKey() + ")";
                }
                list.add(new Transicio_NFA(qi, qj, op.isEmpty() ? "." : '(' + op + ')'));
            }
            // The old moves from qi to qrip and to every qj are dropped before the merged ones are
            // added, since R4 already folded the direct qi to qj moves into the new label.
            removeTransitions(gnfa.getDelta().get(qi), qrip, stateListQJ);
            gnfa.getDelta().get(qi).addAll(list);
        }
        // qrip's outgoing list is removed only after every qi has used it.
        gnfa.getDelta().remove(qrip);

        //repeat until only the initial and final states remain
        return convert(gnfa);
    }

    /**
     * Removes from one list every transition to qrip or to any qj; adding qrip to the caller's set
     * does no harm because that set is rebuilt for each qi.
     */
    private static void removeTransitions(List<Transicio> transicios, State qrip, Set<State> stateListQJ) {
        stateListQJ.add(qrip);
        List<Transicio> list = new Vector<>();
        for(Transicio transicio : transicios){
            if(stateListQJ.contains(transicio.getDesti())) list.add(transicio);
        }
        transicios.removeAll(list);
    }

    private static Set<State> outboundsState(List<Transicio> transicios) {
        Set<State> stateSet = new HashSet<>();
        for( Transicio transicio : transicios){
            stateSet.add(transicio.getDesti());
        }
        return stateSet;
    }

    private static Set<State> inboundsStates(Map<State, List<Transicio>> delta, State qrip) {
        Set<State> stateSet = new HashSet<>();
        for(Map.Entry<State,List<Transicio>> me : delta.entrySet()){
            for(Transicio transicio : me.getValue()){
                if(transicio.getDesti().equals(qrip))
                    stateSet.add(transicio.getOrigen());
            }
        }
        return stateSet;
    }


    /**
     * Joins the labels of all transitions from qi to the target with '|', e.g. "a" and "b" give
     * "|a|b" and then "a|b"; with no transition the label is "". The label and its transitions
     * come back as one map entry.
     */
    private static Map.Entry<String, List<Transicio>> searchTransition(NFA gnfa, State qi, State qrip) {
        String stringRet = "";
        List<Transicio> transicioList = new Vector<>();
        if(gnfa.getDelta().containsKey(qi)){
            for(Transicio transicio : gnfa.getDelta().get(qi)){
                if(transicio.getDesti().equals(qrip)){
                    stringRet += '|' + transicio.getOperacio();
                    transicioList.add(transicio);
                }
            }
        }
        if(stringRet.length() > 1)
            stringRet = stringRet.substring(1);
        Map<String, List<Transicio>> retlist = new HashMap<>();
        retlist.put(stringRet, transicioList);
        return retlist.entrySet().iterator().next();
    }

    /**
     * INITGNFA moves by "." to the old initial state and each old final state moves by "." to
     * FIGNFA, the only final state, so the old finals become inner states that convert can remove.
     */
    private static NFA createGNFA(NFA nfa) {

        State initGNFA = new State("INITGNFA");
        State finishGNFA = new State("FIGNFA");
        //copy the transitions so the nfa's delta is not mutated
        Map<State, List<Transicio>> delta = createMap(nfa.getDelta());
        State init = nfa.getInitState();
        delta.put(initGNFA, new Vector<Transicio>(){{ add(new Transicio_NFA(initGNFA, init, ".")); }});
        for(State state : nfa.getFinalStates()) {
            if (delta.containsKey(state)) {
                delta.get(state).add(new Transicio_NFA(state, finishGNFA, "."));
            } else {
                delta.put(state, new Vector<Transicio>() {{ add(new Transicio_NFA(state, finishGNFA, ".")); }});
            }
        }
        NFA ret = new NFA(nfa);
        ret.setInitState(initGNFA);
        ret.setFinalStates(new HashSet<State>(){{ add(finishGNFA); }});
        ret.setSigma(nfa.getSigma());
        ret.setDelta(delta);
        ret.setQ(nfa.getQ());
        ret.getQ().add(initGNFA);
        ret.getQ().add(finishGNFA);
        return ret;
    }

    /**
     * Each list is copied into a new Vector, but the Transicio objects are the same, so adding or
     * removing in the copy leaves the original lists unchanged.
     */
    public static Map<State, List<Transicio>> createMap(Map<State, List<Transicio>> delta) {
        Map<State, List<Transicio>> ret = new HashMap<>();
        for(Map.Entry<State, List<Transicio>> me : delta.entrySet()){
            ret.put(me.getKey(), new Vector<>(me.getValue()));
        }
        return ret;
    }
}
