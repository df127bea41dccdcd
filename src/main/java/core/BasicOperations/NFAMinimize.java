/*
 * Minimizes a deterministic automaton stored as an NFA. It first collects the states reachable
 * from the initial state. It then adds a dead state that absorbs every missing transition and
 * refines an accepting/non-accepting partition until the number of blocks stops changing. Finally
 * it builds one fresh state per kept block and copies one representative's transitions.
 */
package core.BasicOperations;

import core.Automat.NFA;
import core.Estats.State;
import core.Transicions.Transicio;
import core.Transicions.Transicio_NFA;
import core.Util.mkRenamer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class NFAMinimize {

    /**
     * Minimitza un DFA (parcial: una transició que falta rebutja la paraula) pel refinament de Moore
     * @param dfa DFA que construeix toDfa
     * @return DFA mínim del mateix llenguatge
     */
    public static NFA minimize(NFA dfa) {
        List<Character> sigma = dfa.getSigma().getListSymbols();

        // estats accessibles des de l'inicial
        List<State> states = new Vector<>();
        Map<State, Integer> index = new HashMap<>();
        states.add(dfa.getInitState());
        index.put(dfa.getInitState(), 0);
        // Breadth-first walk: the states list grows while it is being iterated, and index gives
        // each state's position so it is queued only once.
        for (int i = 0; i < states.size(); i++) {
            for (Character c : sigma) {
                State desti = dfa.getState(states.get(i), c);
                if (desti != null && !index.containsKey(desti)) {
                    index.put(desti, states.size());
                    states.add(desti);
                }
            }
        }

        // l'estat mort (dead) rep les transicions que falten
        int dead = states.size();
        // Row dead is the sink: each of its symbols leads back to itself, so the table is total
        // and refinement can compare missing moves like real ones.
        int[][] next = new int[dead + 1][sigma.size()];
        int[] block = new int[dead + 1];
        for (int i = 0; i <= dead; i++) {
            for (int c = 0; c < sigma.size(); c++) {
                State desti = i < dead ? dfa.getState(states.get(i), sigma.get(c)) : null;
                next[i][c] = desti == null ? dead : index.get(desti);
            }
            // The initial partition is block 1 for accepting states and block 0 for the rest; the
            // dead state always starts in block 0.
            block[i] = i < dead && dfa.getFinalStates().contains(states.get(i)) ? 1 : 0;
        }

        // refinem els blocs fins que el seu nombre no canvia
        int nBlocks = 0;
        while (true) {
            Map<List<Integer>, Integer> signatures = new HashMap<>();
            int[] newBlock = new int[dead + 1];
            for (int i = 0; i <= dead; i++) {
                List<Integer> signature = new Vector<>();
                signature.add(block[i]);
                for (int c = 0; c < sigma.size(); c++) signature.add(block[next[i][c]]);
                // A signature is the state's own block followed by its successors' blocks. Equal
                // signatures share a number, handed out in first-seen order (0, 1, 2…).
                newBlock[i] = signatures.computeIfAbsent(signature, k -> signatures.size());
            }
            block = newBlock;
            // Each round can only split blocks, so an unchanged block count means no block split
            // and the partition is stable.
            if (signatures.size() == nBlocks) break;
            nBlocks = signatures.size();
        }

        // un estat per bloc, sense el bloc de l'estat mort (llevat que sigui l'inicial)
        Map<Integer, State> blockState = new HashMap<>();
        Map<State, List<Transicio>> delta = new HashMap<>();
        Set<State> finals = new HashSet<>();
        List<Integer> representants = new Vector<>();
        for (int i = 0; i < dead; i++) {
            // States in the dead state's block are dropped, except the initial one, so the result
            // always has a start state.
            if ((i == 0 || block[i] != block[dead]) && !blockState.containsKey(block[i])) {
                State state = new State("q" + mkRenamer.next());
                blockState.put(block[i], state);
                delta.put(state, new Vector<>());
                if (dfa.getFinalStates().contains(states.get(i))) finals.add(state);
                representants.add(i);
            }
        }
        for (int i : representants) {
            State origen = blockState.get(block[i]);
            for (int c = 0; c < sigma.size(); c++) {
                // Moves into the dead block are omitted, so the minimal automaton is partial
                // again.
                if (block[next[i][c]] != block[dead]) {
                    delta.get(origen).add(new Transicio_NFA(origen, blockState.get(block[next[i][c]]), sigma.get(c) + ""));
                }
            }
        }
        return new NFA(blockState.get(block[0]), finals, delta.keySet(), dfa.getSigma(), delta, dfa.getParameters(), dfa.getDocumentation());
    }
}
