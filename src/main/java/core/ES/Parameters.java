package core.ES;

/**
 * parametres entrats en el programa
 * <br> Parameters ret = Parameters.DEFAULT("src/examples/TM/");
 */
public class Parameters {
    /*Possibles entrades*/
    private String input = ""; //cadena a comprobar si es reconeguda o no
    /**
     * "UNDEFINED" stays here until a machine file is given through DEFAULT or setTmFile.
     */
    private String tmFile = "UNDEFINED"; //fitxer que conte les dades de la mquina
    // outputs descriptiu (informacio)
    private boolean information_default = true; // utilitzar un mode en el cual es descriurà la màquina, configuracions i si accepta o no la cadena
    private boolean information_public = false; // utilitzar el mode public
    private boolean information_dataofMachine = false; // llistar dades de la màquina
    private boolean information_transitions = false; // llistar les transicions
    private boolean information_configuration = false; // llista les configuracions
    private boolean N2B = false;
    private boolean N2S = false;
    private boolean code = false;
    private boolean debug = false; //donarem mes informació com ara la configuració
    /**
     * An int rather than a flag: consistency treats any value above 0 as enabled.
     */
    private int pseudodebug = 0; // similar a debug
    private boolean minimal = false; // intentara reducir el màxim el numero d'estats del autòmata
    private boolean nondeterminism = true;
    private boolean time = false; //mesura del temps de funcionament per part de la màquina
    private boolean conjecture = false;
    private boolean dictionary = false;

    /*utilitats*/
    private boolean help = false; // ens mostra els casos de us, com utilitzariem el programa.
    private boolean silent = false;

    private int timedebug = 0;
    private boolean parser = false;
    private boolean isString = false;

    /**
     * default Values
     * <br/> Parameters ret = Parameters.DEFAULT("src/examples/TM/");
     */
    public static Parameters DEFAULT(String s) {
        // Only tmFile is set. Every other field keeps its initial value, for example
        // information_default and nondeterminism true, input "" and pseudodebug 0.
        Parameters ret = new Parameters();
        ret.tmFile = s;
        return ret;
    }

    public boolean isString() {
        return isString;
    }

    /**
     * This sets the isString flag, not a string value.
     */
    public void setString(boolean string) {
        isString = string;
    }

    public boolean isParser() {
        return parser;
    }

    public void setParser(boolean parser) {
        this.parser = parser;
    }

    public int getTimedebug() {
        return timedebug;
    }

    public void setTimedebug(int timedebug) {
        this.timedebug = timedebug;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getTmFile() {
        return tmFile;
    }

    public void setTmFile(String tmFile) {
        this.tmFile = tmFile;
    }

    public boolean isInformation_default() {
        return information_default;
    }

    public void setInformation_default(boolean information_default) {
        this.information_default = information_default;
    }

    public boolean isInformation_public() {
        return information_public;
    }

    public void setInformation_public(boolean information_public) {
        this.information_public = information_public;
    }

    public boolean isInformation_dataofMachine() {
        return information_dataofMachine;
    }

    public void setInformation_dataofMachine(boolean information_dataofMachine) {
        this.information_dataofMachine = information_dataofMachine;
    }

    public boolean isInformation_transitions() {
        return information_transitions;
    }

    public void setInformation_transitions(boolean information_transitions) {
        this.information_transitions = information_transitions;
    }

    public boolean isInformation_configuration() {
        return information_configuration;
    }

    public void setInformation_configuration(boolean information_configuration) {
        this.information_configuration = information_configuration;
    }

    public boolean isHelp() {
        return help;
    }


    public boolean isN2B() {
        return N2B;
    }

    public void setN2B(boolean n2B) {
        N2B = n2B;
    }

    public boolean isN2S() {
        return N2S;
    }

    public void setN2S(boolean n2S) {
        N2S = n2S;
    }

    public boolean isCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public int getPseudodebug() {
        return pseudodebug;
    }

    public void setPseudodebug(int pseudodebug) {
        this.pseudodebug = pseudodebug;
    }

    public boolean isMinimal() {
        return minimal;
    }

    public void setMinimal(boolean minimal) {
        this.minimal = minimal;
    }

    public boolean isNondeterminism() {
        return nondeterminism;
    }

    public void setNondeterminism(boolean nondeterminism) {
        this.nondeterminism = nondeterminism;
    }

    public boolean isTime() {
        return time;
    }

    public void setTime(boolean time) {
        this.time = time;
    }

    public boolean isConjecture() {
        return conjecture;
    }

    public void setConjecture(boolean conjecture) {
        this.conjecture = conjecture;
    }

    public boolean isDictionary() {
        return dictionary;
    }

    public void setDictionary(boolean parameter_dictionary) {
        this.dictionary = parameter_dictionary;
    }

    /**
     * Reads the same field as isHelp.
     */
    public boolean getHelp(){
        return help;
    }

    public void setHelp(boolean help){
        this.help = help;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Ajusta els parametres entre ells perque siguin consistents.
     */
    public void consistency(boolean enumerator) throws Exception {
        /*
        si es vol depurar el codi es mostren les configuracions
         */
        if (debug) {
            // Debug turns on the configuration listing and resets pseudodebug to 0, so the
            // pseudodebug check below cannot fire when debug is set. Debug takes precedence.
            information_configuration = true;
            pseudodebug = 0;
        }
        /*
        el pseudodebug tambe mostra les configuracions
         */
        if (pseudodebug > 0) {
            // Any positive pseudodebug turns on the configuration listing. Zero or a negative
            // value leaves it as it was.
            information_configuration = true;
        }

        //no hi ha d'haver-hi un N2B i un N2S alhora
        if (N2B && N2S) {
            // If both conversions are requested, N2S wins and N2B is dropped.
            N2B = false;
        }
        /*
        Si es realitza una enumeració no es fa la conjectura.
         */

        if (enumerator) {
            // Conjecture is cleared before the input check below. When that check throws, the
            // object has still been modified.
            conjecture = false;
        }
        // The && stops input from being read when enumerator is false. With enumerator true, a
        // null input throws NullPointerException instead of this Exception.
        if (enumerator && !input.equals("")) throw new Exception("Inconsistency: enumerator with input!");

    }

    @Override
    public String toString() {
        // Only the fields listed here are printed. timedebug, parser, isString, silent, unRaw and
        // regularExpression do not appear.
        return "Parameters{" +
                "input='" + input + '\'' +
                ", tmFile='" + tmFile + '\'' +
                ", information_default=" + information_default +
                ", information_public=" + information_public +
                ", information_dataofMachine=" + information_dataofMachine +
                ", information_transitions=" + information_transitions +
                ", information_configuration=" + information_configuration +
                ", N2B=" + N2B +
                ", N2S=" + N2S +
                ", code=" + code +
                ", debug=" + debug +
                ", pseudodebug=" + pseudodebug +
                ", minimal=" + minimal +
                ", nondeterminism=" + nondeterminism +
                ", time=" + time +
                ", conjecture=" + conjecture +
                ", dictionary=" + dictionary +
                ", help=" + help +
                '}';
    }

    private boolean unRaw;

    public void setUnRaw(boolean unRaw) {
        this.unRaw = unRaw;
    }

    private boolean regularExpression;

    public boolean isRegularExpression() {
        return regularExpression;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }
}
