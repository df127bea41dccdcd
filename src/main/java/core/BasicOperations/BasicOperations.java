/*
 * Turns regular expressions into automata and determinizes automata, with the label "." standing
 * for an empty (epsilon) move throughout. regex2parseTree builds a parse tree from a postfix
 * string. regex2NFA builds an NFA from a RegExpression's parse tree through the recursive
 * createNFA, then renames the states and sets the alphabet. toDfa runs the subset construction:
 * compositeDfaTrans explores closed state sets reachable from the initial state, mkRenamer and
 * rename give each set a single state, translateTrans turns the result back into transition lists,
 * and acceptStates marks the sets that hold an original final state. Fresh state numbers come from
 * the shared mkRenamer counter, and toMFA hands minimization to NFAMinimize.
 */
package core.BasicOperations;

import core.Alfabets.Alfabet;
import core.Automat.Automat;
import core.Automat.NFA;
import core.Estats.State;
import core.Regexp.ParseTree;
import core.Regexp.RegExpression;
import core.Regexp.TypeOperation;
import core.Transicions.Transicio;
import core.Transicions.Transicio_NFA;
import core.Util.mkRenamer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * Holds static helpers only; the one state they share is the mkRenamer counter that numbers new
 * states.
 */
public class BasicOperations {
    
    /**
     * Fills the given empty automaton with a Thompson-style NFA for parseTree, building the
     * children's automata first and then wiring them together; a null tree leaves nfa untouched.
     */
    private static void createNFA(ParseTree parseTree, Automat nfa){
        if(parseTree == null){
            return;
        } 
        // A literal gives two fresh states joined by one transition labelled with the character as
        // a string, e.g. 'a' gives InitNormalN --a--> FinalNormalM.
        if(parseTree.getOperation() == TypeOperation.Char){
            State initState = new State("InitNormal" + mkRenamer.next());
            nfa.getQ().add(initState);
            nfa.setInitState(initState);
            // The list is put in first because the transition below is added through get(), which
            // would otherwise return null.
            nfa.getDelta().put(initState, new Vector<>());  //hashmap buit
            State finishState = new State("FinalNormal" + mkRenamer.next());
            nfa.getFinalStates().add(finishState);
            nfa.getQ().add(finishState);
            nfa.getDelta().get(initState).add(new Transicio_NFA(initState, finishState, parseTree.getData() + ""));
        }else{
            // Concatenation: the left automaton's initial state starts the result and the right's
            // final states end it, while each left final state gets a "." move to the right
            // initial state and stops being final.
            if(parseTree.getOperation() == TypeOperation.Concatenation){
                Automat leftnfa = new NFA();
                createNFA(parseTree.getLeftChild(),leftnfa);
                Automat rightnfa = new NFA();
                createNFA(parseTree.getRighChild(), rightnfa);
                nfa.getQ().addAll(leftnfa.getQ());
                nfa.getQ().addAll(rightnfa.getQ());
                nfa.setInitState(leftnfa.getInitState());
                // Both deltas can be merged with putAll because every child state is freshly
                // numbered, so no key from one side overwrites the other.
                nfa.getDelta().putAll(leftnfa.getDelta());
                nfa.setFinalStates(rightnfa.getFinalStates());
                nfa.getDelta().putAll(rightnfa.getDelta());
                //Unir los estados finales del izq con el inicial del der con una transición ".".
                for(State finalLeft : leftnfa.getFinalStates()){
                    // A left final state from a literal has no list yet, so one is created; a
                    // final state that already has moves, such as a star's, gets the move
                    // appended.
                    if(nfa.getDelta().containsKey(finalLeft)){
                        nfa.getDelta().get(finalLeft).add(new Transicio_NFA(finalLeft, rightnfa.getInitState(), "."));
                    }else{
                        List<Transicio> list = new Vector<>();
                        Transicio_NFA transicio_nfa = new Transicio_NFA(finalLeft, rightnfa.getInitState(), ".");
                        list.add(transicio_nfa);
                        nfa.getDelta().put(finalLeft, list);
                    }
                }
            }else{
                // Union: a fresh initial state gets "." moves to both child initial states, and
                // the final states of both children stay final, e.g. a|b gives initUnion -.->
                // InitNormal(a) and initUnion -.-> InitNormal(b).
                if(parseTree.getOperation() == TypeOperation.Union){
                    Automat leftnfa = new NFA();
                    createNFA(parseTree.getLeftChild(),leftnfa);
                    Automat rightnfa = new NFA();
                    createNFA(parseTree.getRighChild(), rightnfa);

                    //create new initstate
                    State initUnion = new State("initUnion" + mkRenamer.next());
                    nfa.getQ().add(initUnion);
                    //qunion U qleft U qright
                    nfa.getQ().addAll(leftnfa.getQ());
                    nfa.getQ().addAll(rightnfa.getQ());
                    //delta unio esquerra unio dreta
                    nfa.getDelta().putAll(leftnfa.getDelta());
                    nfa.getDelta().putAll(rightnfa.getDelta());
                    //list VECTOR PER DELTA
                    List<Transicio> transicioList = new Vector<>();
                    //funcio transicio del init state. Transicio(init,leftInit, .), transicio(init, rightinit, .)
                    transicioList.add(new Transicio_NFA(initUnion, leftnfa.getInitState(), "."));
                    transicioList.add(new Transicio_NFA(initUnion, rightnfa.getInitState(), "."));
                    nfa.getDelta().put(initUnion, transicioList);
                    //finalstates left U finalstates right
                    nfa.getFinalStates().addAll(leftnfa.getFinalStates());
                    nfa.getFinalStates().addAll(rightnfa.getFinalStates());
                    
                    nfa.setInitState(initUnion);
                }else{
                    // Star: a fresh initial state that is itself final (so the empty word is
                    // accepted) moves by "." into the child, and each child final state moves by
                    // "." back to the child's initial state so the body can repeat.
                    if(parseTree.getOperation() == TypeOperation.Star){
                        Automat leftnfa = new NFA();
                        createNFA(parseTree.getLeftChild(),leftnfa);
                        State initStar = new State("initStar" + mkRenamer.next());
                        nfa.getQ().add(initStar);
                        nfa.setInitState(initStar);
                        nfa.setDelta(leftnfa.getDelta());
                        nfa.getQ().addAll(leftnfa.getQ());
                        nfa.setFinalStates(leftnfa.getFinalStates());
                        //Unir los estados finales del izq con su estado inicial con una transición ".".
                        for(State finalLeft : leftnfa.getFinalStates()){
                            if(nfa.getDelta().containsKey(finalLeft)){
                                nfa.getDelta().get(finalLeft).add(new Transicio_NFA(finalLeft, leftnfa.getInitState(), "."));
                            }else{
                                List<Transicio> list = new Vector<>();
                                Transicio_NFA transicio_nfa = new Transicio_NFA(finalLeft, leftnfa.getInitState(), ".");
                                list.add(transicio_nfa);
                                nfa.getDelta().put(finalLeft, list);
                            }
                        }
                        // initStar has no entry in delta yet, so its list is put fresh rather than
                        // appended to.
                        List<Transicio> list = new Vector<>();
                        Transicio_NFA transicio_nfa = new Transicio_NFA(initStar, leftnfa.getInitState(), ".");
                        list.add(transicio_nfa);
                        nfa.getDelta().put(initStar, list);
                        nfa.getFinalStates().add(initStar);
                    }
                }
            }
        }

    }

    /**
     * The alphabet is read from the raw expression string and the automaton from its parse tree;
     * renaming runs after construction because createNFA names states InitNormal, FinalNormal,
     * initUnion and initStar.
     */
    public static NFA regex2NFA(RegExpression regExpression) {
        Alfabet sigma = new Alfabet(getAlfabet(regExpression));
        NFA nfa = new NFA();
        createNFA(regExpression.getParseTree(), nfa);
        renameNames(nfa);
        nfa.setSigma(sigma);
        nfa.getParameters().setTmFile("regexp2NFA.nfa");
        return nfa;
    }

    /**
     * Clears the renamer first, then gives every state the name "q" plus the next counter value,
     * so all names in this automaton come from one sequence.
     */
    private static void renameNames(NFA nfa) {
        Set<State> states = nfa.getQ();
        mkRenamer.clear();
        for(State state: states){
            state.setNom("q" + mkRenamer.next());
        }
        // the states are hashed and ordered by name: rebuild what holds them
        nfa.setQ(new HashSet<>(states)); // not the stale TreeSet itself: a TreeSet is copied in its old order
        nfa.setDelta(new HashMap<>(nfa.getDelta()));
        nfa.setFinalStates(new HashSet<>(nfa.getFinalStates()));
    }


    /**
     * Collects each distinct literal character of the expression string in first-seen order,
     * skipping operators, brackets and the epsilon mark '.'. Example: "(a|b)_a*" gives "ab".
     */
    private static String getAlfabet(RegExpression regExpression){
        String alfabetmembers = "";
        for(int i = 0; i < regExpression.getString().length();i++){
            char c = regExpression.getString().charAt(i);
            if(isLiteral(c) && !alfabetmembers.contains(c + "") && !isEpsilon(c)){
                    alfabetmembers += c;
            }
        }
        return alfabetmembers;
    }

    private static boolean isEpsilon(char c) {
        return c == '.';
    }

    private static boolean isLiteral(char c) {
        //any character that is not an operator or a parenthesis
        return !(isConcatenation(c) || isStar(c) || isUnion(c) || isParenthesis(c));
    }

    private static boolean isParenthesis(char c) {
        return c == ')' || c == '(' || c == ']'|| c == '['|| c == '}' || c == '{';
    }

    private static boolean isStar(char c) {
        return c == '*';
    }

    private static boolean isUnion(char c) {
        return c == '|';
    }

    private static boolean isConcatenation(char c) {
        return c == '_';
    }

    /**
     * Reads a postfix expression with '_' for concatenation, '|' for union and '*' for star: each
     * literal is pushed as a Char tree, and each operator pops its operands and pushes the
     * combined tree, while brackets are passed over. Trace for "ab_c|": push a, push b; '_' gives
     * Concat(a,b); push c; '|' gives Union(c, Concat(a,b)), which the final pop returns. An empty
     * string makes that final pop throw EmptyStackException.
     */
    public static ParseTree regex2parseTree(String in2post) {
        Stack<Character> characterStack = new Stack<>();
        Stack<ParseTree> parseTreeStack = new Stack<>();
        for(int i = 0; i < in2post.length(); i++){
            char c = in2post.charAt(i);
            if(isLiteral(c)){
                parseTreeStack.push(new ParseTree(TypeOperation.Char)); // literals and subtrees on one stack keep their order
                parseTreeStack.peek().setRootVal(c);
            }else{
                if(isConcatenation(c)){
                    ParseTree leftchild, rightchild;
                    // For concatenation the tree on top is the right operand and the one below it
                    // the left, which keeps the written order.
                    if(!parseTreeStack.empty() && characterStack.size() <= 1){
                        leftchild = parseTreeStack.pop();
                        if(!parseTreeStack.empty()){
                            rightchild = leftchild;
                            leftchild = parseTreeStack.pop();
                        }else{
                            rightchild = leftchild;
                            leftchild = new ParseTree(characterStack.pop());
                            leftchild.setOperation(TypeOperation.Char);
                        }
                    }else {
                        leftchild = new ParseTree(TypeOperation.Char);
                        leftchild.setRootVal(characterStack.pop());
                        rightchild = new ParseTree(TypeOperation.Char);
                        rightchild.setRootVal(characterStack.pop());
                    }
                    ParseTree concatTree = new ParseTree(TypeOperation.Concatenation, leftchild, rightchild);
                    parseTreeStack.push(concatTree);
                }else{
                    if(isUnion(c)){
                        ParseTree leftchild, rightchild;
                        // For union the top tree becomes the left child, the reverse of
                        // concatenation; the language is the same either way.
                        if(!parseTreeStack.empty() && characterStack.size() <= 1){
                            leftchild = parseTreeStack.pop();
                            if(!parseTreeStack.empty()){
                                rightchild = parseTreeStack.pop();
                            }else{
                                rightchild = new ParseTree(characterStack.pop());
                                rightchild.setOperation(TypeOperation.Char);
                            }
                        }else{
                            rightchild = new ParseTree(TypeOperation.Char);
                            rightchild.setRootVal(characterStack.pop());
                            leftchild = new ParseTree(TypeOperation.Char);
                            leftchild.setRootVal(characterStack.pop());

                        }
                        ParseTree unionTree = new ParseTree(TypeOperation.Union, leftchild, rightchild);
                        parseTreeStack.push(unionTree);
                    }else{
                        if(isStar(c)){
                            ParseTree leftChild;
                            // Star takes the single tree on top as its operand; the right child
                            // stays null, and createNFA reads only the left child for Star.
                            if(!parseTreeStack.empty() && characterStack.size() == 0){
                                leftChild = parseTreeStack.pop();
                            }else{
                                leftChild = new ParseTree(TypeOperation.Char);
                                leftChild.setRootVal(characterStack.pop());
                            }
                            ParseTree starTree = new ParseTree(TypeOperation.Star, leftChild, null);
                            parseTreeStack.push(starTree);
                        }
                    }
                }
            }
        }
        return parseTreeStack.pop();
    }

   
    /**
     * Starting from the epsilon closure of s0, each dequeued set not yet in res gets, per input
     * label, the closure of all states reachable by one non-"." move, and each such target is
     * queued, so every target also becomes a key. Sets already in res are skipped, which bounds
     * the loop by the finite number of subsets; a set with no moves still gets an empty inner map.
     */
    static Map<Set<State>, Map<String,Set<State>>> compositeDfaTrans(State s0, Map<State, List<Transicio>> trans) {

        // calculem l'estat inicial del DFA compost
        Set<State> S0 = epsilonClose(Collections.singleton(s0), trans);

        // preparem el worklist de l'algoritme walkthrough
        LinkedList<Set<State>> worklist = new LinkedList<>();
        worklist.add(S0);

        // construim el resultat de la funció de transicions del DFA compost
        // enregistrant:
        //   1. l'estat actual du DFA compost (clau del map 1)
        //   2. l'input procesat (clau del map 2)
        //   3. l'estat d'arribada obtingut (valor del map 2)
        Map<Set<State>, Map<String,Set<State>>> res      = new HashMap<>();
        while (!worklist.isEmpty()) {
            Set<State> S = worklist.removeFirst();

            // nou estat: afegim el estat S amb la corresponent transicio buida
            if (!res.containsKey(S)) {
                Map<String, Set<State>> STrans = new HashMap<>();

                //collect the non-epsilon transitions of S grouped by input
                for(State s : S){
                    List<Transicio> transicioList = findTransitions(s, trans);
                    if(transicioList != null){
                        for(Transicio tr : transicioList){
                            if(!tr.getOperacio().equals(".")){
                                Set<State> toState;
                                if(STrans.containsKey(tr.getOperacio())){
                                    toState = STrans.get(tr.getOperacio());
                                }else{
                                    toState = new HashSet<>();
                                    STrans.put(tr.getOperacio(), toState);
                                }
                                toState.add(tr.getDesti());
                            }
                        }
                    }
                }

                //now for each element t in the list of states T (trans of S), calculate their epsilon closure
                HashMap<String, Set<State>> STransClosed = new HashMap<>();
                for(Map.Entry<String, Set<State>> entry : STrans.entrySet()){
                    Set<State> Tclose = epsilonClose(entry.getValue(), trans);
                    STransClosed.put(entry.getKey(), Tclose);
                    worklist.add(Tclose);
                }
                res.put(S, STransClosed);
            }
        }
        return res;
    }


    /**
     * Breadth-first walk over "." moves: res starts as S itself, and a state is queued only the
     * first time it is added, so epsilon cycles end. Example: {q0} with q0 -.-> q1 and q1 -.-> q0
     * gives {q0,q1}.
     */
    static Set<State> epsilonClose(Set<State> S, Map<State, List<Transicio>> trans) {
        LinkedList<State> worklist = new LinkedList<>(S);
        Set<State> res = new HashSet<>(S);

        while(!worklist.isEmpty()){
            State s = worklist.removeFirst();
            List<Transicio> transicioList = findTransitions(s, trans);
            if(transicioList != null){
                for(Transicio tr : transicioList){
                    if(tr.getOperacio().equals(".")){
                        if(!res.contains(tr.getDesti())){
                            res.add(tr.getDesti());
                            worklist.add(tr.getDesti());
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Compares names instead of using a map lookup, so each call scans all of delta; it returns
     * null when no key has that name, which callers treat as no moves.
     */
    private static List<Transicio> findTransitions(State s, Map<State, List<Transicio>> trans) {
        for(Map.Entry<State, List<Transicio>> me : trans.entrySet()){
            if(me.getKey().getNom().equals(s.getNom()))
                return me.getValue();
        }
        return null;
    }

    /**
     * Gives each composite state a fresh State named "q" plus the next counter value; the counter
     * is not cleared here, so numbering continues from earlier calls.
     */
    static Map<Set<State>, State> mkRenamer(Collection<Set<State>> states) {
        Map<Set<State>, State> renamer = new HashMap<>();
        for(Set<State> k : states)
            renamer.put(k, new State("q" + mkRenamer.next()));
        return renamer;
    }


    /**
     * Every target set has a non-null entry in renamer, because compositeDfaTrans makes every
     * target a key and the renamer is built from those keys.
     */
    static Map<State, Map<String, State>> rename(Map<Set<State>, State> renamer,
                                                 Map<Set<State>, Map<String, Set<State>>> trans) {
        Map<State, Map<String, State>> newtrans = new HashMap<>();
        for(Map.Entry<Set<State>, Map<String, Set<State>>> entry : trans.entrySet()){
            Set<State> k = entry.getKey();
            Map<String, State> newktrans = new HashMap<>();
            for (Map.Entry<String, Set<State>> tr : entry.getValue().entrySet())
                newktrans.put(tr.getKey(), renamer.get(tr.getValue()));
            newtrans.put(renamer.get(k), newktrans);
        }
        return newtrans;
    }

    /**
     * The start set is recomputed with the same closure that formed the first key of
     * compositeDfaTrans, so equal sets find the same renamed state. The DFA's Q is taken from
     * transition_final's keys, which hold every subset because translateTrans gives each one a
     * list, even an empty one.
     */
    public static NFA toDfa(Automat nfa) {
            // calculem la funció de transicions del AFD
            Map<Set<State>, Map<String,Set<State>>> cDfaTrans = compositeDfaTrans(nfa.getInitState(),
                    nfa.getDelta());
            // calculem l'estat inicial del AFD
            Set<State> cDfaStart = epsilonClose(Collections.singleton(nfa.getInitState()), nfa.getDelta());
            Set<Set<State>> cDfaStates = cDfaTrans.keySet();

            // renombrem tots els estats per a facilitar-ne l'escriptura
            Map<Set<State>, State> renamer = mkRenamer(cDfaStates);
            Map<State, Map<String,State>> simpleDfaTrans = rename(renamer, cDfaTrans);
            Map<State, List<Transicio>> transition_final = translateTrans(simpleDfaTrans);
            State simpleDfaStart = renamer.get(cDfaStart);

            // calculem els estats d'acceptació del AFD
            Set<State> simpleDfaAccept = acceptStates(cDfaStates, renamer, nfa.getFinalStates());

            NFA dfa = new NFA(simpleDfaStart, simpleDfaAccept, transition_final.keySet(), nfa.getSigma(), transition_final, nfa.getParameters(), nfa.getDocumentation());
            // Prefixes the file name, e.g. "regexp2NFA.nfa" becomes
            // "Determination_regexp2NFA.nfa".
            dfa.getParameters().setTmFile("Determination_" + nfa.getParameters().getTmFile());

        return dfa;
    }

    /**
     * A state with no moves still gets an empty list, so it stays a key and later a member of the
     * DFA's state set.
     */
    private static Map<State, List<Transicio>> translateTrans(Map<State, Map<String, State>> simpleDfaTrans) {

        Map<State, List<Transicio>> transitions = new HashMap<>();
        for (Map.Entry<State, Map<String, State>> stateMapEntry : simpleDfaTrans.entrySet()) {
            if(!transitions.containsKey(stateMapEntry.getKey())) {
                List<Transicio> transicioList = new Vector<>();
                transitions.put(stateMapEntry.getKey(), transicioList);
            }
            for(Map.Entry<String,State> entry : stateMapEntry.getValue().entrySet())
                transitions.get(stateMapEntry.getKey()).add(new Transicio_NFA(stateMapEntry.getKey(), entry.getValue(),
                        entry.getKey()));

        }

        return transitions;
    }

    /**
     * A composite state accepts when its set holds any final state of the original automaton;
     * several matching finals add the same state only once, since ret is a set.
     */
    private static Set<State> acceptStates(Set<Set<State>> cDfaStates, Map<Set<State>, State> renamer, Set<State> finalStates) {

            Set<State> ret = new HashSet<>();

            for(Set<State> setStates : cDfaStates){
                for(State finishState : finalStates){
                    if(setStates.contains(finishState)){ret.add(renamer.get(setStates));}
                }
            }

            return ret;
    }

    /**
     * Minimization is left entirely to NFAMinimize.
     */
    public static NFA toMFA(NFA nfa){
        return NFAMinimize.minimize(nfa);
    }
    
}
