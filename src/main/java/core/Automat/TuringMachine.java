/*
 * Runs a multi-tape Turing machine on top of Automat. input() resets every tape and loads the
 * input, which may first be translated, onto the first tape. cercaCandidats lists the transitions
 * of the current state whose reading string matches the symbols under the heads, and
 * anotarCandidat applies a chosen one by changing state and writing and moving each tape. output()
 * and configuration() turn the last tape or the final state into text, decoded according to the
 * machine type and the Parameters flags.
 */
package core.Automat;

import core.Alfabets.Alfabet;
import core.Alfabets.Tape;
import core.ES.Parameters;
import core.Estats.State;
import core.Transicions.Transicio;
import core.Transicions.Transicio_TM;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

public class TuringMachine extends Automat {

    /**
     * Pairs of word and replacement text. input() and output() look up the first column and
     * substitute the second, but only when the dictionary flag is set. Entry 0 is also used
     * without that flag, to map the word epsilon to an empty input.
     */
    private String[][] dictionary = {
            {      "epsilon", ""},
            {      "NATURAL", "4294967295"},
            {        "PRIME", "4294967291"},
            {       "BINARY", "1010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010101010"},
            {        "HELLO", "KSXMYDHNIEB"},
            {       "ROMMEL", "RUQ_LRJBCQEDQISLFWXPBWTH,N,WBHKAYZMJYXI,KSUWMK_QHXPMOBZB"},
            {   "CHURCHILL1", "YDGUBTZOPQSTB_NLQIZYWQFVWNCBOUGZACBWAYGYNRKPH,LHOQ_ZDHCPM"},
            {   "CHURCHILL2", "TSPIADJOEQSCQXWSWQYLWOI,TPMB,GYXCQ,WYD_JNH,XGRM_HHGYSGURJVLVDGROTRHEBSVJS,"},
            {   "CHURCHILL3", "TUYTIIJUEOHUBCEIFFXPYUQUQHCBWWBEFYBBC_IKKSKXQIZSGQPMVG,DJYFOINRWCQMGUME_VJHN,BWLEU,FWYEPLBCW_OXSS,ZHEVRXC,KEXJ"},
            {  "SHAKESPEARE", "NUKYQDUTEXYIQAVIIOGPUGYNQHABKNWAIROKMYVU"},
            {      "LAO-TZU", "MDMV,FMLJBY,QTNLZEDT_UQVTHUMAM_NYQXKYDNDMBDXPEDKQYDTUTI"},
            {         "SAGAN", "USKGTOK,VKWIQJTIW_AVA_JVRU,XFWUDXQGLVXIDNW_PAIAHAVDQ,WBKWOZPIPQ,GQJWBJVPRYXZK," +
                    "U,OMS,SUSBYBKNYIVEAQDMTLBSRFSLLCIJSUSDJOUHNJMYRYPWBOZ_NDOJCEMNEOJBLREHDMTLRSNKMDAHGYBP_FV_SXXZOHZO,YDEOX"}
    };



    /**
     * Set from the input present at construction, after super() has stored parameters. When it is
     * true and the time flag is on, output() appends the step count.
     */
    private boolean SILENT = !this.parameters.getInput().equals("");
    /**
     * Holds numberofTapes tapes. Index 0 receives the input, and the last index is read as the
     * result.
     */
    private Vector<Tape> tapeVector;
    /**
     * Stores the gamma alphabet. Here it is only printed by toString().
     */
    private Alfabet deltaAlfabet;
    private int numberofTapes;
    private TM_type tmType;


    /**
     * Creates nTape + 1 tapes, one more than requested, because the input tape at index 0 is
     * counted separately. The second argument to super is a new empty set.
     */
    public TuringMachine(State inicial, Set<State> q, Alfabet sigma, Alfabet gamma, Map<State, List<Transicio>> delta, String name, TM_type tmType, int nTape, Parameters parameters, String documentation) {
        super(inicial, new HashSet<>(), q, sigma, delta, parameters, documentation);
        numberofTapes = nTape + 1;
        tapeVector = new Vector<>();
        deltaAlfabet = gamma;
        for (int i = 0; i < numberofTapes; ++i) {
            tapeVector.add(new Tape());
        }
        this.tmType = tmType;

        // Prints the transition map to standard output every time a machine is built.
        System.out.println("DELTA!!!!!!!:\n"+delta);
    }


    @Override
    public String configuration() {
        if (!parameters.isInformation_configuration()) {
            // In ETM mode, text appears only when the last tape's head is past position 0 and the
            // cell just before it is blank. In every other step the result is the empty string.
            if (is(TM_type.ETM)) {
                String string = "";
                int previousHead_ = 0;
                int head = tapeVector.get(tapeVector.size() - 1).head();
                if (head > previousHead_ && tapeVector.get(tapeVector.size() - 1).preSymbol() == Alfabet.WHITE_SYMBOL) {
                    string = string + "" + (91 + automaTime) + "] ";
                    string = string + output();
                }
                return string;
            }
            return toString();
        } else {
            // With configuration information enabled, the full tape dump is returned, and
            // "Computation Done!" is added once mode is HALTED.
            String s = showConfiguration();
            if (halt()) {
                return s + "Computation Done!";
            } else {
                return s;
            }
        }
    }

    @Override
    public String showConfiguration() {
        String stringRet = "";
        stringRet += "CONFIGURATION=[\n";
        int i = 1;
        for (Tape aTapeVector : tapeVector) {
            stringRet += "[#" + i + "]" + aTapeVector.print() + "\n";
            i++;
        }
        stringRet += "MODE: " + mode + "\n";
        stringRet += "TIME: " + automaTime + "\n";
        stringRet += "Current State= " + current_state.getNom() + "\n";
        stringRet += "] END CONFIGURATION";
        return stringRet;
    }

    @Override
    public String output() {
        // Reads the last tape. For DTM this value is replaced by the state name, so the verdict
        // depends only on the state reached.
        String out = tapeVector.get(tapeVector.size() - 1).content();
        if (is(TM_type.DTM)) {
            if (esAccept(current_state) || esReject(current_state))
                out = current_state.getNom();
            else
                out = "reject";
        } else {
            // An empty result is shown as the word from dictionary entry 0.
            if (out.equals(dictionary[0][1])) out = dictionary[0][0];

            // Only one-symbol results are mapped. With N2S, "0" becomes reject and "1" becomes
            // accept. With N2B, any symbol from the first set gives false and any symbol from the
            // second gives true.
            if (out.length() == 1)
                if (parameters.isN2S()) {
                    if (out.equals("0")) out = "reject";
                    else if (out.equals("1")) out = "accept";
                } else if (parameters.isN2B()) {
                    String[] symbols = {"0fFnN", "1tTyY"};
                    if (contains(symbols[0], out)) out = "false";
                    else if (contains(symbols[1], out)) out = "true";
                }
            // The binary-to-decimal decoding runs before the dictionary lookup, so dictionary keys
            // are matched against the decimal text.
            if (parameters.isCode()) out = binary2decimal(out);
            if (parameters.isDictionary()) {
                for (String[] aDictionary : dictionary) {
                    if (out.equals(aDictionary[0])) {
                        out = aDictionary[1];
                    }
                }
            }
        }
        if (SILENT && parameters.isTime()) {
            out += " " + automaTime;
        }
        return out;
    }

    /**
     * Returns true if any single character of symbols occurs anywhere in out. For a one-character
     * out this amounts to set membership: "Y" is found in "1tTyY".
     */
    private boolean contains(String symbols, String out) {
        for (int i = 0; i < symbols.length(); i++)
            if (out.contains(symbols.charAt(i) + ""))
                return true;
        return false;
    }

    private boolean esAccept(State current_state) {
        return current_state.getNom().equals("accept");
    }

    private boolean esReject(State current_state) {
        return current_state.getNom().equals("reject");
    }

    @Override
    public void input() throws Exception {
        reset();
        // ETM machines start with blank tapes and take no input.
        if (is(TM_type.ETM)) return;
        if (parameters.getInput().equals(dictionary[0][0])) {
            parameters.setInput(dictionary[0][1]);
        } else {
            if (parameters.isDictionary()) {
                for (String[] aDictionary : dictionary) {
                    if (parameters.getInput().equals(aDictionary[0])) {
                        parameters.setInput(aDictionary[1]);
                    }
                }
            }
            if (parameters.isCode())
                parameters.setInput(decimal2binary(parameters.getInput()));
        }
        Sigma.validate(parameters.getInput());
        tapeVector.get(0).initializeTape(parameters.getInput());
        // DTM also copies the input onto tape 1, so at least two tapes are needed.
        if (is(TM_type.DTM)) tapeVector.get(1).initializeTape(parameters.getInput());
        // An empty input is stored back as the epsilon word, which keeps it readable in later
        // displays.
        parameters.setInput(Objects.equals(parameters.getInput(), "") ? dictionary[0][0] : parameters.getInput());
        mode = MODE.PAUSE;
        // Both clock slots get the same timestamp, so any elapsed time computed from them starts
        // at zero.
        clock[0] = clock[1] = System.currentTimeMillis();
    }

    @Override
    public boolean halt() {
        return mode == MODE.HALTED;
    }

    @Override
    public String toString() {
        // The name drops the last three characters of the machine file name, so "add.tm" (length
        // 6) becomes "add".
        return "TuringMachine{" +
                " Name = " + parameters.getTmFile().substring(0, parameters.getTmFile().length() - 3) +
                "\nSigma = " + Sigma.toString() +
                "\nInitial State = " + initState.toString() +
                "\ntransicions = "+delta.toString()+
                "tapeVector=" + tapeVector +
                ", deltaAlfabet=" + deltaAlfabet +
                ", numberofTapes=" + numberofTapes +
                ", tmType=" + tmType +
                '}';
    }

    @Override
    public void reset() {
        // Clears every tape, returns to the initial state and sets the step counter to 0. input()
        // relies on this before loading new text.
        mode = MODE.RESET;
        clock[0] = clock[1] = System.currentTimeMillis();
        for (int i = 0; i < numberofTapes; i++) {
            tapeVector.get(i).reset();
        }
        current_state = initState;
        automaTime = 0;
    }

    @Override
    public String showDebugInformation() {
        return showConfiguration();
    }

    @Override
    public String getTypeName() {
        return "TM";
    }

    public enum TM_type {FTM, ETM, DTM}

    @Override
    protected void anotarCandidat(Transicio transicio) throws Exception {
        // The state is updated before the tapes change. The cast requires every transition in
        // delta to be a Transicio_TM.
        Transicio_TM transicioTm = (Transicio_TM) transicio;
        current_state = transicio.getDesti();
        comprobarTapes(transicioTm.getWriting(), transicioTm.getMoving());
    }


    private boolean is(TM_type tmType) {
        return tmType == this.tmType;
    }

    @Override
    protected Vector<Transicio> cercaCandidats() {
        try {
            Vector<Transicio> ret = new Vector<>();
            // A state with no entry in delta gives null here. Iterating over it throws
            // NullPointerException, which the catch turns into an empty candidate list.
            List<Transicio> transicioList = delta.get(current_state);
            for (Transicio tran : transicioList) {
                Transicio_TM transicioTm = (Transicio_TM) tran;
                if (match(transicioTm.getReading())) {
                    ret.add(tran);
                }
            }
            return ret;
        }catch (NullPointerException ex){
            return new Vector<>();
        }
    }

    /**
     * Compares character i of reading with the symbol under the head of tape i. Only the first
     * reading.length() tapes are checked, and a transition matches only when every one of those
     * comparisons succeeds.
     */
    private boolean match(String reading) {
        boolean matching = true;
        for (int i = 0; i < reading.length(); ++i) {
            matching &= tapeVector.get(i).match(reading.charAt(i));
        }
        return matching;
    }

    public void comprobarTapes(String writing, String moving) throws Exception {
        // writing has one symbol fewer than the tape count, so the joker symbol is placed first as
        // the write for tape 0. moving supplies one move per tape, starting at tape 0.
        String in = Alfabet.JOKER_SYMBOL + writing;
        for (int i = 0; i < tapeVector.size(); ++i) {
            // Problem outcomes are only reported on standard error. The loop carries on with the
            // remaining tapes and throws nothing.
            switch (tapeVector.get(i).moveTransition(in.charAt(i), moving.charAt(i))) {
                case Tape.UNKNOWN_MOVE:
                    System.err.println("Unknown transition move in tape #" + i + "Machine::transition");
                    break;
                case Tape.LEFT_MOVE_YES:
                case Tape.RIGHT_MOVE_YES:
                case Tape.NO_MOVE:
                    break;
                case Tape.RIGHT_MOVE_NO:
                    System.err.println("Memory resource is used up in tape #" + i + "Machine::transition");
                    break;
                case Tape.LEFT_MOVE_NO:
                    System.err.println("Critical design error in the tm-function: head-move to left in tape # " + i + " Machine::transition");
                    break;
                default:
                    System.err.println("INCONSISTENCIA");
                    break;
            }
        }
    }
}
