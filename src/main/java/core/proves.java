/*
 * Round-trip check of the automaton conversions. An NFA file is made deterministic, minimised,
 * turned into a regular expression through a GNFA, then rebuilt into an NFA, a DFA and a minimal
 * automaton. Each stage's initial state, final states and transition table are printed, the two
 * minimal automata are compared for isomorphism, and the rebuilt one is finally run.
 */
package core;

import core.Automat.NFA;
import core.ES.LecturaFitxer;
import core.ES.Parameters;
import core.Regexp.RegExpression;

public class proves {

    public static void main(String[] args) throws Exception {

        Parameters parameters = Parameters.DEFAULT("../nfatodfa/abba.nfa");
        NFA nfa = (NFA) new LecturaFitxer().Lectura(parameters,true);
        NFA dfa,mfa1;

        // toDFA is skipped when the NFA is already deterministic, so dfa may be the same object as
        // nfa.
        if(!nfa.isDeterministic()) dfa = nfa.toDFA();
        else dfa = nfa;
        NFA mfa = dfa.toMFA();
        RegExpression regExpression = mfa.toGNFA();
        NFA nfa1 = regExpression.regex2NFA();
        NFA dfa1 = nfa1.toDFA();
        mfa1 = dfa1.toMFA();

        System.out.println("----------DELTAS-----------"+"NFA");
        System.out.println("Init:"+nfa.getInitState());
        System.out.println("Final: "+nfa.getFinalStates());
        System.out.println(nfa.showDelta());

        System.out.println("----------DELTAS-----------"+"DFA");
        System.out.println("Init:"+dfa.getInitState());
        System.out.println("Final: "+dfa.getFinalStates());
        System.out.println(dfa.showDelta());

        System.out.println("----------DELTAS-----------"+"MFA");
        System.out.println("Init:"+ mfa.getInitState());
        System.out.println("Final: "+ mfa.getFinalStates());
        System.out.println(mfa.showDelta());

        System.out.println("----------DELTAS-----------"+"REGULAR EXPRESSION");
        System.out.println("REGEX: "+ regExpression.getString());

        System.out.println("----------DELTAS-----------"+"NFA1");
        System.out.println("Init:"+ nfa1.getInitState());
        System.out.println("Final: "+ nfa1.getFinalStates());
        System.out.println(nfa1.showDelta());

        System.out.println("----------DELTAS-----------"+"DFA1");
        System.out.println("Init:"+ dfa1.getInitState());
        System.out.println("Final: "+ dfa1.getFinalStates());
        System.out.println(dfa1.showDelta());

        System.out.println("----------DELTAS-----------"+"MFA1");
        System.out.println("Init:"+ mfa1.getInitState());
        System.out.println("Final: "+ mfa1.getFinalStates());
        System.out.println(mfa1.showDelta());

        System.out.println("----------DELTAS-----------"+"MFA");
        System.out.println("Init:"+ mfa.getInitState());
        System.out.println("Final: "+ mfa.getFinalStates());
        System.out.println(mfa.showDelta());

        // Minimal DFAs of one language are isomorphic, so a match means the regular-expression
        // round trip kept the language.
        System.out.println(mfa1.isIsomorphim(mfa)? "El Automats s\u00f2n iguals" : "Els Automats no s\u00f2n iguals");


        // Before the run, timing and transition output are switched off and configuration output
        // on, and binary results are mapped to false/true as with option -b.
        mfa1.getParameters().setTime(false);
        mfa1.getParameters().setInformation_transitions(false);
        mfa1.getParameters().setInformation_configuration(true);
        mfa1.getParameters().setN2B(true);
        String resultat=mfa1.computar();
        System.out.println(resultat);
    }

}
