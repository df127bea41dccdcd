package core.Automat;

import core.Alfabets.Alfabet;
import core.Application;
import core.ES.Parameters;
import core.Estats.State;
import core.Transicions.Transicio;
import core.errors.ComputarException;
import core.errors.ParserException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Steps a machine from initState by choosing among candidate transitions until halt(); subclasses
 * supply the candidates, tape handling and output.
 */
public abstract class Automat {

    protected static final int MAX_LENGTH_PATH = 1000;
    protected Alfabet Sigma;
    protected Map<State, List<Transicio>> delta;
    protected State initState;
    protected Set<State> finalStates;
    protected Set<State> q;

    protected Parameters parameters;
    protected String documentation;

    //Configuracions
    protected State current_state;

    protected MODE mode;
    protected int automaTime; //temps de fdt només
    protected long[] clock = new long[2]; // temps d'execució [0] start [1] end
    

    public Automat(State inicial, Set<State> aFinal, Set<State> q, Alfabet sigma, Map<State, List<Transicio>> delta,
            Parameters parameters, String documentation) {
    	Sigma = sigma;
    	initState = inicial;
    	// Final states, delta and q are copied into new collections, but delta's transition lists
    	// are still shared with the caller. q is a TreeSet, so State must be comparable.
    	finalStates = new HashSet<State>(aFinal);
    	this.delta = new HashMap<>();
    	this.delta.putAll(delta);
    	this.q = new TreeSet<State>(q);

    	this.parameters = parameters;
    	this.documentation = documentation;

    	mode = MODE.PAUSE; //estat en el que encara no ha comnçat a computar
    }

    // (constructor buit)
    public Automat(){
        Sigma = new Alfabet();
        delta = new HashMap<>();
        q = new TreeSet<State>();
        finalStates = new HashSet<State>();

        mode = MODE.PAUSE; //estat en el que encara no ha comnçat a computar

    }

    public String computar() throws Exception {
        current_state = initState;

        // Built before input() runs, so it describes the machine before any tape is set up.
        String printMethod = print() + "\n";
        //ini tape
        input();
        String configurationString = configuration() + '\n';

        while (!halt()){
            next();
            System.out.println(current_state);
            configurationString += configuration() + '\n';
            debug();
        }

        // With configuration tracing on, the step trace replaces the print() text instead of being
        // added to it.
        printMethod = parameters.isInformation_configuration() ? configurationString + '\n' : printMethod;

        String utmtime = utmtime();
        printMethod += utmtime + '\n';
        String output = output();
        printMethod += "Computing Result: " + output + '\n';
        return printMethod;
    }

    protected abstract Vector<Transicio> cercaCandidats() throws ComputarException;

    public abstract boolean halt();

    protected abstract void anotarCandidat(Transicio candidat) throws Exception;

    public abstract String configuration();

    public abstract void input() throws Exception;

    protected abstract String showConfiguration();

    public abstract String output();

    @Override
    public abstract String toString();

    public abstract void reset();

	/**
	 * Control de debug, quantum i pseudodebug
	 * @throws ComputarException
	 * @throws ParserException
	 */
    public void debug() throws ComputarException, ParserException {
        // Starts at 1 because newQuantum rejects zero.
        int quantum_ = 1;

        if (!halt()) {
            if (parameters.isDebug()) { //hi ha debug
                if (parameters.getTimedebug() == 0) { //acabat el timedebug
                    // A quantum of 0 turns debugging off for the rest of the run.
                    if ((quantum_ = newQuantum(quantum_)) == 0) {//ha seleccionat stop
                        parameters.setDebug(false);
                    } else {
                        // The step just taken counts toward the quantum: a quantum of 3 leaves 2
                        // more steps before the next prompt.
                        parameters.setTimedebug(quantum_ - 1); //-1 perquè ara ha fet un microT amb aquest valor de quantum_
                    }
                } else { //no acabat el timedebug
                    parameters.setTimedebug(parameters.getTimedebug() - 1);
                }

            } else if (parameters.getPseudodebug() > 0) {
                try {
                    // Pauses the given number of seconds after each step.
                    Thread.sleep(parameters.getPseudodebug() * 1000);
                } catch (InterruptedException e) {
                    throw new ComputarException("[Compute] Problems to sleep ");
                }
            }
        } //halt
    }

    private int newQuantum(int quantum) throws ParserException, ComputarException {

        if (quantum == 0) {
            throw new ParserException(Application.errorString(Application.ERROR.PRECONDITION,
                    "Quantum is zero", "AUTOMATA::NEWQUANTUM", parameters));
        }

        int q = quantum;

        String options_ = "\n 0123456789+-*/q";
        System.out.println("Enter next quantum [" + q + "] = ");

        String input = "1";

        switch (input) {
            case "\n": //nothing
            case "": //nothing
                break;
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "5": //new quantum
            case "6":
            case "7":
            case "8":
            case "9": //select neq quantum value
                // A digit sets the quantum directly; 0 ends debugging in debug().
                q = input.charAt(0) - '0';
                break;
            case "+": //increment 1
                q += 1;
                break;
            case "-": //decrement 1
                q -= 1;
                break;
            case "*": //x2
                q *= 2;
                break;
            case "/": //:2
                // Integer halving, so 1 becomes 0, which also ends debugging.
                q /= 2;
                break;
            case "q":
                throw new ComputarException(Application.errorString(Application.ERROR.USER,
                        "Debug aborted (unraw mode)", "Machine::newQuantum", parameters));
            default:
                throw new ComputarException(Application.errorString(Application.ERROR.INCONSISTENCY,
                        "Unexpected case", "Machine::newQuantum", parameters));
        }
        return q;
    }

    public void next() throws Exception {
        Vector<Transicio> candidats = cercaCandidats();
        if (candidats.isEmpty()) { //candidats buit per tant HALTED
            mode = MODE.HALTED;
        } else { // encara no HA FINALITZAT

            //en cas que en candidats hi hagi entre la transicio
            //escollim en un vector el candidat que serà en el que entrem
            int selection = 0;

            // More than one candidate is allowed only in nondeterministic mode, where one is
            // picked uniformly at random.
            if (candidats.size() > 1) { // n (length) elements
                if (!parameters.isNondeterminism()) {
                    throw new ComputarException (Application.errorString(Application.ERROR.PRECONDITION,
                            "Overflow by non-deterministic options maximum", "Machine::next", parameters));
                }
                selection = new Random().nextInt(candidats.size());
            }

            if (parameters.isNondeterminism()) {
                if (automaTime >= MAX_LENGTH_PATH) {
                }
            }

            // Extreiem l'element per selection en el vector
            Transicio transicio = candidats.get(selection);

            //Computem la transició

            mode = MODE.COMPUTING; //el mode passa a encara no ha acabat
            // The state is advanced before anotarCandidat, so that method already sees the
            // destination as current.
            current_state = transicio.getDesti();

            anotarCandidat(transicio); //@#@ mirar en cada cas particular si part de mode pot saltar error

            automaTime++;
            // Stamped after every step, so clock[1] holds the time of the last step taken.
            clock[1] = System.currentTimeMillis();
        }




    }

    public String utmtime() {

        long microseconds = 0;
        long miliseconds = 0;
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        long days = 0;
        long diff, temps;
        String _accions_time = "";

        //Temps transcorregut
        diff = (clock[1] - clock[0]) * 1000; // the clock counts milliseconds, diff microseconds
        temps = diff;

        //SHOW TEMPS
        if ((parameters.isTime()) && (!parameters.getInput().equals(""))) {
            //Temps Real

            microseconds = diff % 1000;
            // The clock is in milliseconds, so the microseconds field is always 0. For 90061 ms,
            // diff is 90061000, giving 0d 0h 1' 30" 61ms 0μs.
            diff /= 1000;
            miliseconds = diff;
            seconds = diff / 1000;
            miliseconds = miliseconds % 1000;
            minutes = seconds / 60;
            seconds = seconds % 60;
            hours = minutes / 60;
            minutes = minutes % 60;
            days = hours / 24;
            hours = hours % 24;
            _accions_time = "TIME   = [Human Time:"
                    + days + "d " + hours + "h " + minutes + "' " + seconds + "\" " + miliseconds + "ms " + microseconds + "μs]";
            //Temps de la Màquina
            double speed_op = (automaTime > 0) ? ((double) temps / automaTime) : 0.0;
            // Speed is elapsed microseconds divided by steps taken; with no steps it is 0.0.
            _accions_time += " [Machine Time: " + automaTime + "]" +
                    " [Speed: " + speed_op + "μs/t]";
            return _accions_time;
        }
        return "";
    }

    /**
     * Only the first enabled option is returned, in this order: documentation, machine data,
     * configuration (outside debug), transitions.
     */
    public String print() {
        // Informació pública sobre la màquina
        if (parameters.isInformation_public())
            return documentation;

        // Informació del funcionament de la màquina si n'hi ha un altre argument
        if (parameters.isInformation_dataofMachine()) {
            return toString();
        }

        // Informació de la configuració de la màquina si no és el mode debug (es veurà en les pausas) i si n'hi ha un altre argument
        if (parameters.isInformation_configuration() && !parameters.isDebug()) {
            return showConfiguration();
        }

        // Informació de la transició de la màquina si n'hi ha un altre argument
        if (parameters.isInformation_transitions()) {
            return showDelta() + '\n';
        }
        return "";
    }

    public void consistency(TuringMachine.TM_type etm) throws ComputarException {

        // Debug runs pause on their own, so pseudodebug is turned off; this runs first, so the
        // next test then sees 0.
        if (parameters.isDebug()) {
            parameters.setInformation_configuration(true);
            parameters.setPseudodebug(0);
        }

        if (parameters.getPseudodebug() > 0) {
            parameters.setInformation_configuration(true); //Sobreescribir config
        }
        if (parameters.isN2B()
                && parameters.isN2S()) {
            // When both are requested, N2S wins.
            parameters.setN2B(false);
        }

        if (etm == TuringMachine.TM_type.ETM) {
            parameters.setConjecture(false);
        }

        //SILENT
        //ENUMERADOR AMB SILENT -> throw exception
        if ((etm == TuringMachine.TM_type.ETM)
                && (parameters.isSilent())) {
            // ETM with silent is rejected after conjecture has already been switched off.
            throw new ComputarException(Application.errorString(Application.ERROR.USER,
                    "Inconsistency: enumerator with input!", "consistency", parameters));
        }

    }

    /**
     * Codi no recursiu
     *
     * @param data
     * @return String
     */
    protected String binary2decimal(String data) {
        // Scans right to left, replacing each run of 0s and 1s with its decimal value and copying
        // other characters: "a101b11" gives "a5b3", and "0011" gives "3".
        String decimal = "";

        boolean number = false;
        int factor = 1, n = 0;

        for (int i = data.length(); i > 0; i--) {
            Character c = data.charAt(i - 1);
            if (isDigitBinary(c)) {
                if (number) {
                    factor *= 2;
                    n += factor * (c - '0');
                } else {
                    number = true;
                    factor = 1;
                    n = (c - '0');
                }
            }

            // A run is flushed at the first non-binary character or at the start of the string,
            // before that character is prepended, so order is kept.
            if ((number) && ((i == 1) || !isDigitBinary(c))) {
                number = false;
                decimal = n + decimal;
            }

            if (!isDigitBinary(c)) {
                decimal = c + decimal;
            }
        }

        return decimal;
    }

    protected String decimal2binary(String data) {
        // The inverse for decimal runs: "a5b3" gives "a101b11", a run of zeros gives a single "0",
        // and "007" gives "111".
        String binary = "";

        boolean number = false;
        int factor = 1, n = 0;

        for (int i = data.length(); 0 < i; i--) {
            Character c = data.charAt(i - 1);
            if (Character.isDigit(c)) {
                if (number) {
                    factor *= 10;
                    n += factor * (c - '0');
                } else {
                    number = true;
                    factor = 1;
                    n = (c - '0');
                }
            }

            if ((number) && ((i == 1) || !Character.isDigit(c))) {
                number = false;
                if (n == 0) {
                    binary = '0' + binary;
                } else {
                    while (1 <= n) {
                        binary = (char) ('0' + (n % 2)) + binary;
                        n /= 2;
                    }
                }
            }

            if (!Character.isDigit(c)) {
                binary = c + binary;
            }
        }
        return binary;
    }

    private boolean isDigitBinary(Character c) {
        return ((c == '0') || (c == '1'));
    }

    public String getName() {
        // Cuts at the first dot: "machine.tm" gives "machine", and "a.b.tm" gives "a".
        return parameters.getTmFile().indexOf(".") == -1 ? parameters.getTmFile() : parameters.getTmFile().substring(0, parameters.getTmFile().indexOf("."));
    }

    public Alfabet getSigma() {
        return Sigma;
    }

    public void setSigma(Alfabet sigma) {
        Sigma = sigma;
    }

    public Map<State, List<Transicio>> getDelta() {
        return delta;
    }

    public void setDelta(Map<State, List<Transicio>> delta) {
        this.delta = delta;
    }

    public State getInitState() {
        return initState;
    }

    public void setInitState(State initState) {
        this.initState = initState;
    }

    public Set<State> getFinalStates() {
        return finalStates;
    }

    public void setFinalStates(Set<State> finalStates) {
        this.finalStates = finalStates;
    }

    public Set<State> getQ() {
        return q;
    }

    public void setQ(Set<State> q) {
        this.q = new TreeSet<State>(q);
    }


    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        this.documentation = documentation;
    }

	/**
	 * Mostra totes les transicions de la màquina en ordre seqüencial respecte de l'estat inicial
	 * @return String amb el contingut de la màquina en interpretació de transicions
	 */
    public String showDelta() {
        String string = "Transitions";

        // convert delta in treeMap
        Map<State, List<Transicio>> treeMap = new TreeMap<State, List<Transicio>>(getDelta());
        //print transitions
        for (Map.Entry<State, List<Transicio>> entry : treeMap.entrySet()) {
            // Entries come out in the states' natural order from the TreeMap; each transition's
            // text is appended with no separator added here.
            for (Transicio transicio : entry.getValue()) {
                string += transicio.toString();
            }
        }
        return string;
    }

	/**
	 * Fa una cerca de la transició d'un estat desde un símbol de l'alfabet d'entrada i return el seu destí
	 * @param state estat d'origen
	 * @param c símbol de lectura o transició
	 * @return signfica el destí de la transició
	 */
    public State getState(State state, Character c) {
    	/* Cerquem entre les transicions de l'estat el símbol */

        try{
        	// delta.get returns null for a state with no entry; the resulting exception is caught
        	// and treated as no transition. The first transition whose operation equals c wins.
        	for (Transicio transicio : delta.get(state)) {
                if (transicio.getOperacio().equals(c.toString())) {
                	return transicio.getDesti();
                }
            }
        } catch (NullPointerException ex){
            return null;
        }
        return null;
    }

    // Devolver l'input o, si està buit, el llegeix de l'entrada estàndard
    public String obtainInput() {
        System.out.println(parameters.getInput());
        // Standard input is read only when no input was given and the string flag is off; the line
        // read is stored, so later calls reuse it.
        if (parameters.getInput().isEmpty() && !parameters.isString()) {
            System.out.println("Entrada: ");
            Scanner teclat = new Scanner(System.in);
            String mot = teclat.nextLine();
            parameters.setInput(mot);
            return mot;
        } else {
            return parameters.getInput();
        }
    }

    /* GETS per __toString__ */
    public int getDeltaSize() {
        int i = 0;
        // Counts transitions across all states, not states.
        for(Map.Entry<State, List<Transicio>> me: delta.entrySet()){
            i += me.getValue().size();
        }
        return i;
    }


    public int getnStates() {
        return q.size();
    }

    public void setCurrentState(State currentState) {
		this.current_state = currentState;
	}
    
    public abstract String showDebugInformation();

    public abstract String getTypeName();

    protected enum MODE {
        RESET, PAUSE, COMPUTING, HALTED
    }


}
