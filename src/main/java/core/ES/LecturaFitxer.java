/*
 * Parses text descriptions of finite automata (NFA), pushdown automata (PDA) and Turing machines
 * into Automat objects, choosing the reader by the extension of the file name held in Parameters.
 * Each reader consumes its input line by line with a Scanner. Fixed header lines give the
 * alphabets and, for NFA and PDA, the final states; lines starting with '|' are collected as
 * documentation; lines starting with '[' are parsed as transitions keyed by origin state; and any
 * other line after the header is ignored. States are shared by name through cercaEstat, so a name
 * that is already in the state set always resolves to the same State object. After the loop, each
 * reader requires at least one transition, at least one documentation line and nine keywords in
 * that documentation, and any violation is raised as a ParserException. The Turing machine reader
 * also validates each transition against the tape count and then expands '@' complementary symbols
 * into concrete transitions through deltaSet.
 */
package core.ES;

import core.Alfabets.Alfabet;
import core.Application;
import core.Automat.Automat;
import core.Automat.NFA;
import core.Automat.PDA;
import core.Automat.TuringMachine;
import core.Estats.State;
import core.Transicions.Transicio;
import core.Transicions.Transicio_NFA;
import core.Transicions.Transicio_PDA;
import core.Transicions.Transicio_TM;
import core.errors.ParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.Vector;

public class LecturaFitxer  {

    /**
     * Reserved characters shared by two checks: inTransition rejects any Turing machine Sigma or
     * Delta symbol found here, and inMove accepts a head-movement character only if it is found
     * here. Adding a character therefore both reserves it and makes it a valid move.
     */
    private static final List<Character> transitionCharacters = new Vector<Character>() {{ add('='); add('>');
        add('<'); add('*'); add('@');add(' ');}};


    /**
     * Dispatches on the extension of parameters.getTmFile() and always passes empty content, which
     * makes the chosen reader open that file from disk. For example, "machines/add.tm" yields "tm"
     * and goes to lecturaTM, while a name without an extension yields "" and ends in the default
     * branch's ParserException.
     */
    public Automat Lectura(Parameters parameters , boolean StringorFile) throws FileNotFoundException, ParserException {
        String ext = getFileExtension(parameters.getTmFile()); // Get the extension
        switch (ext)  {
            case "nfa" : return lecturaNFA(parameters, "");
            case "pda" : return lecturaPDA(parameters, "");
            case "tm" : return lecturaTM(parameters, "");
            default:
                throw new ParserException(Application.errorString(Application.ERROR.PRECONDITION,
                        "Unknown file name extension", "Machine::preparser", null));
        }
    }

    /**
     * Reads an NFA whose first line must be the Sigma definition and whose second line must be the
     * Final list; later lines are documentation or transitions. Non-empty content is parsed
     * directly; otherwise the file named in parameters is opened, and a missing file is reported
     * as a ParserException. Each transition line contributes one Transicio_NFA with a single
     * destination, appended to delta under its origin state.
     */
    private NFA lecturaNFA(Parameters parameters, String content) throws FileNotFoundException, ParserException  {
        String where="PARSER_NFA";
        Scanner fitxer = null; // closed when the parsing ends, well or not
        try {
            if(!content.equals("")){
                fitxer = new Scanner(content);
            }
            else {
                fitxer= new Scanner(new File(parameters.getTmFile()));
            }
            // These accumulate across lines. q also serves as the lookup table for cercaEstat, so
            // a state must be added to it before later lines can reuse the same object.
            Alfabet sigma = null;
            State estat_inicial =null;
            Map<State, List<Transicio>> delta = new HashMap<>();
            Set<State> q = new HashSet<>();
            Set<State> setFinals = new HashSet<>();
            int nLine=0;
            int nComments=0;
            int nTransition=0;
            String documentation="";
            // nLine counts every line read, including blank and ignored ones, so the header checks
            // require Sigma and Final to be exactly the first two physical lines.
            while (fitxer.hasNext()) {
                nLine++;
                String linia = fitxer.nextLine();
                if(nLine==1){
                    if(!linia.startsWith("Sigma=[")) {
                        throw new ParserException("[NFA]:Sigma definition Expected, Linia:" + linia);
                    }
                    else{
                        if(linia.lastIndexOf("]")==-1) {
                            throw new ParserException("["+where+"] Symbol ']' expected in Sigma definition");
                        }
                        // "Sigma=[" is seven characters long, so the alphabet is the text from
                        // index 7 up to the first ']'; for "Sigma=[ab]" that is "ab". Every
                        // character must be printable ASCII, blank included.
                        String alfabet=linia.substring(7,linia.indexOf("]"));
                        sigma = new Alfabet(alfabet);
                        if(!isUniversal(alfabet)){
                            throw new ParserException("["+where+"Invalid symbol in Sigma (no Universal)_Line: "+nLine);
                        }
                    }
                }
                else if(nLine==2){
                    if(!linia.startsWith("Final=[")){
                        throw new ParserException("["+where+"] Final definition expected");
                    }
                    else{
                        if(linia.lastIndexOf("]")==-1) {
                            throw new ParserException("["+where+"] Symbol ']' expected in Sigma definition");
                        }
                        // "Final=[]" has length 8, so a line shorter than 9 means an empty list
                        // and is skipped, leaving no final states. Otherwise the text from index 7
                        // up to the last character is taken, which expects ']' to close the line.
                        if(linia.length()<9) continue; // No State Final
                        String estats=linia.substring(7,linia.length()-1);
                        findFinalState(estats,q,setFinals);
                    }
                }
                else if(  !linia.isEmpty() && (linia.charAt(0) == '|' || linia.charAt(0) == '[')){
                    if (linia.charAt(0) == '|') {  //identify the comment lines
                        nComments++;
                        // Documentation lines keep their leading '|' and are joined with newlines;
                        // the keyword check after the loop searches this accumulated text.
                        documentation = documentation + linia + '\n';
                        continue;
                    }
                    nTransition++;
                    if (linia.indexOf('|') == -1) throw new ParserException("[" + where + "] Symbol '|' expected in the transition_Line: " + nLine);
                    // Fixed offsets follow the transition layout. With origin "q0", the text
                    // "[q0|" occupies indexes 0 to 3, the operation character sits at index 4, and
                    // the destination name starts at index 8 and runs to the next ']'. A line with
                    // no ']' after the destination makes charAt throw
                    // StringIndexOutOfBoundsException.
                    int pos = 1;
                    String desti_string = "", origen_string = "";
                    for (; linia.charAt(pos) != '|'; pos++) {
                        origen_string = origen_string + linia.charAt(pos); // get the first delimited part ( the origen)
                    }
                    pos++;
                    Character operationChar = linia.charAt(pos); // get the next character

                    // Skips the operation character and the three characters after it, so pos
                    // lands on the first character of the destination name.
                    pos = pos + 4;
                    for (; linia.charAt(pos) != ']'; pos++) {
                        desti_string = desti_string + linia.charAt(pos); //get the part between the symbol '--' and ']'
                    }
                    pos++;

                    // cercaEstat returns the existing State with this name if q already holds one,
                    // such as a final state created from the Final line; otherwise it returns a
                    // fresh State, which is added to q right after.
                    State origen = cercaEstat(q, origen_string); // search for the state named with the origen_string[string]
                    q.add(origen);

                    // The origin of the first transition line becomes the initial state; later
                    // transitions never change it.
                    if (estat_inicial == null) {
                        estat_inicial = origen;
                    }
                    // The origin was added to q just before this lookup, so a self-loop from q0 to
                    // q0 reuses the same State object.
                    State estatdesti = cercaEstat(q, desti_string); // search for the state named with the desti_string[string]

                    Transicio_NFA transicio = new Transicio_NFA(); //Instance the transition
                    transicio.addDesti(estatdesti);

                    transicio.setOperacio(operationChar + ""); //operation : it can be λ or a symbol of the alphabet
                    transicio.setOrigen(origen);           //origin state
                    if (delta.containsKey(origen))         //Once transition has been created find out if the list contains a
                        // same origin
                        delta.get(origen).add(transicio);
                    else {
                        delta.put(origen, new Vector<Transicio>() {{
                            add(transicio);
                        }});
                    }
                    q.add(estatdesti);
                }
            }
            // Post-loop validation runs in this order: transition count, documentation count,
            // final states within Q, then the nine keywords. The first failure aborts with its own
            // message.
            if (nTransition == 0) {
                throw new ParserException("[" + where + "] The minimum number of transitions is one");
            }
            if (nComments == 0) {
                throw new ParserException("[" + where + "] The minimum number of public comments is one");
            }

            // searchFinal checks that every final state is in q; findFinalState already adds each
            // final state to q as it creates it.
            if (!searchFinal(q,setFinals))
                throw new ParserException("[" + where + "] Final state has not found in Q");
            // Each keyword only needs to appear as a substring somewhere in the joined
            // documentation lines, in any order and on any line.
            String keyword[] = {"Description", "Function", "Input", "Output", "Date", "Version", "UTM-version", "Author", "Contact"};
            for (int i = 0; i < keyword.length; i++) {
                if (!documentation.contains(keyword[i])) {
                    throw new ParserException("[" + where + "] The keyword '" + keyword[i] + "' hasn't been found in the public documentation lines");
                }
            }
            return new NFA(estat_inicial,setFinals, q, sigma, delta,parameters,documentation);
        }
        catch (FileNotFoundException e) {
            throw new ParserException("["+where+"] File doesn't exist");
        }
        finally {
            // Runs on success and on every exception, including the ParserExceptions thrown inside
            // the loop. fitxer is still null only if opening the file failed.
            if (fitxer != null) fitxer.close();
        }
    }

    /**
     * Splits the text between the brackets of the Final line on '|' and creates a new State for
     * each name, adding it to both setFinals and q; "q1|q2" yields two states. Text without '|'
     * becomes a single state. Because String.split drops trailing empty strings, "q1|" yields only
     * q1, while "|q1" also produces a state with an empty name.
     */
    private void findFinalState(String estats, Set<State> q, Set<State> setFinals) {
        if (estats.contains("|")) {
            String[] split = estats.split("\\|");
            for (String estatFinal : split) {
                State e = new State(estatFinal);
                setFinals.add(e);
                q.add(e);
            }
        }
        else{
            State state = new State(estats);
            setFinals.add(state);
            q.add(state);
        }
    }

    /**
     * Reads a PDA with the same structure as the NFA reader. The header has three fixed lines
     * (Sigma, Stack, Final), and each transition also carries a character to pop and one to push.
     * The resulting PDA receives the stack alphabet alongside the input alphabet.
     */
    private PDA lecturaPDA(Parameters parameters, String content) throws ParserException{
        String where="Parser-PDA";
        Scanner fitxer = null; // closed when the parsing ends, well or not
        try {
            if(!content.equals("")){
                fitxer = new Scanner(content);
            }
            else {
                fitxer= new Scanner(new File(parameters.getTmFile()));
            }
            Alfabet sigma = null, stackAlfabet = null;
            State estat_inicial =null;
            String documentation="";
            int nComments=0,nLine = 0,nTrasition=0;
            Map<State, List<Transicio>> delta = new HashMap<>();
            Set<State> q = new HashSet<>(), setFinals = new HashSet<>();
            while(fitxer.hasNext()) {
                nLine++;
                String linia = fitxer.nextLine();
                if(nLine==1){
                    if(!linia.startsWith("Sigma=[")) {
                        throw new ParserException("["+where+"] Sigma definition Expected " + linia);
                    }
                    else{
                        if(linia.lastIndexOf("]")==-1) {
                            throw new ParserException("["+where+"] Symbol ']' expected in Sigma definition");
                        }
                        String alfabet=linia.substring(7,linia.indexOf("]"));
                        sigma = new Alfabet(alfabet);
                        if(!isUniversal(alfabet)){
                            throw new ParserException("["+where+"] Invalid symbol in Sigma (no Universal)_Line: "+nLine);
                        }
                    }
                }
                else if(nLine==2){
                    if(!linia.startsWith("Stack=[")) {
                        throw new ParserException("["+where+"] Stack definition Expected "+ linia);
                    }
                    else{
                        if(linia.lastIndexOf("]")==-1) {
                            throw new ParserException("["+where+"] Symbol ']' expected in Stack definition");
                        }
                        // "Stack=[" is also seven characters long, so the stack alphabet is cut
                        // from index 7 just like Sigma. It may not share any symbol with Sigma;
                        // with Sigma "ab", a Stack of "aZ" is rejected.
                        String alfabet=linia.substring(7,linia.indexOf("]"));
                        stackAlfabet = new Alfabet(alfabet);
                        if(!isUniversal(alfabet)){
                            throw new ParserException("["+where+"] Invalid symbol in Sigma (no Universal)_Line: "+nLine);
                        }
                        if(duplicateSymbol(sigma,stackAlfabet)){
                            throw new ParserException("["+where+"] Duplicate symbol in Stack (Sigma)");
                        }
                    }
                }
                else if(nLine==3){
                    if(!linia.startsWith("Final=[")){
                        throw new ParserException("["+where+"] Final definition expected");
                    }
                    else{
                        if(linia.lastIndexOf("]")==-1) {
                            throw new ParserException("["+where+"] Symbol ']' expected in Final definition");
                        }
                        // Same empty-list rule as in the NFA reader: "Final=[]" has length 8 and
                        // leaves setFinals empty.
                        if(linia.length()<9) continue; // no final states
                        String estats=linia.substring(7,linia.length()-1);
                        findFinalState(estats,q,setFinals);
                    }
                }
                else if( !linia.isEmpty() && (linia.charAt(0) == '|' || linia.charAt(0) == '[') ) {
                    if (linia.charAt(0) == '|') {  //identify the comment lines
                        nComments++;
                        documentation += linia + '\n';
                        continue;
                    }
                    nTrasition++;
                    if (linia.indexOf('|') == -1) throw new ParserException("[" + where + "] Symbol '|' expected in the transition_Line: " + nLine);
                    // With origin "q0", the operation character sits at index 4 and the pop
                    // character at index 5. Adding 4 to 5 puts pos at index 9, the start of the
                    // destination name, which ends at the next '|'; the character right after that
                    // '|' is the push character.
                    int pos = 1;
                    String desti_string = "", origen_string = "";
                    for (; linia.charAt(pos) != '|'; pos++) {
                        origen_string += linia.charAt(pos); // get the first delimited part ( origen_string)
                    }

                    pos++;
                    Character operationChar = linia.charAt(pos), popChar;
                    popChar = linia.charAt(++pos);    // the next character is the character to pop

                    pos += 4;
                    for (; linia.charAt(pos) != '|'; pos++) {
                        desti_string += linia.charAt(pos);          // destination state name up to the next '|'
                    }
                    pos++;
                    Character pushChar = linia.charAt(pos);
                    State origen = cercaEstat(q, origen_string);

                    // Only the first transition line sets the initial state, since later lines
                    // find it non-null.
                    if (estat_inicial == null)
                        estat_inicial = origen;
                    State estatdesti = cercaEstat(q, desti_string);
                    Transicio_PDA transicio = new Transicio_PDA(); //Instance the transiciontion
                    transicio.addDesti(estatdesti);
                    transicio.setOperacio(operationChar + "");            //operation : it can be λ or a symbol of the alphabet
                    transicio.setOrigen(origen);                    //origin state
                    transicio.setCharaterToPop(popChar + "");         //Element to remove from the stack
                    transicio.setCharaterToPush(pushChar + "");    //Element to add to the stack
                    if (delta.containsKey(origen))                   //Once trasiocion has been created find out if the list contains a
                        // same origin
                        delta.get(origen).add(transicio);
                    else {
                        delta.put(origen, new Vector<Transicio>() {{
                            add(transicio);
                        }});
                    }
                    // Unlike the NFA reader, the origin is added to q only here, after the
                    // destination lookup.
                    q.add(origen);
                    q.add(estatdesti);
                }
            }
            // Same post-loop checks and keyword list as the NFA reader, applied to the PDA counts.
            if(nTrasition==0) throw new ParserException("["+where+"] The minimum number of transitions is one");
            if(nComments==0) throw new ParserException("["+where+"] The minimum number of public comments is one");

            if(!searchFinal(q, setFinals))
                throw new ParserException("["+where+"] Final state has not found in Q");

            String keyword[] = {"Description", "Function", "Input", "Output", "Date", "Version", "UTM-version", "Author", "Contact"};
            for(int i = 0; i < keyword.length; i++){
                if (! documentation.contains(keyword[i])){
                    throw new ParserException("["+where+"] The keyword '" + keyword[i] + "' hasn't been found in the public documentation lines");
                }
            }
            return new PDA(estat_inicial, setFinals, q, sigma, delta,stackAlfabet,parameters, documentation);
        }
        catch(FileNotFoundException e){
            throw  new ParserException("["+where+"] File doesn't exist");
        }
        finally {
            if (fitxer != null) fitxer.close();
        }
    }

    private TuringMachine lecturaTM(Parameters parameters,String content) throws ParserException{
        String where="PARSER-TM";
        Scanner fitxer = null; // closed when the parsing ends, well or not
        try {
            if(!content.equals("")){
                fitxer = new Scanner(content);
            }
            else {
                fitxer= new Scanner(new File(parameters.getTmFile()));
            }
            int nLine=0;
            // The machine name is the file name minus its last three characters, which removes
            // ".tm": "add.tm" becomes "add", and any directory part stays in the name.
            String line, nameTM=parameters.getTmFile().substring(0, parameters.getTmFile().length()-3);
            // nAcceptReject counts DTM transitions that enter accept or reject states; nTape is
            // set again by each transition line.
            int nComments=0,nTransitions=0,nAcceptReject=0,nTape=0;
            String documentation="";
            // Here delta is the extra tape alphabet from the Delta line, not the transition map,
            // which is transicioTmList.
            Alfabet sigma=null, delta=null;
            State initState=null;
            Map<State, List<Transicio>> transicioTmList = new HashMap<>(); //<q,(<i,gammak|alphak|betak|mk<]>)*>

            TuringMachine.TM_type tmType=null;
            Set<State> listestats = new HashSet<>();
            while (fitxer.hasNext()) {
                nLine++;
                line = fitxer.nextLine();
                if(nLine==1){
                    if(!line.startsWith("Sigma=[")){
                        throw new ParserException("["+where+"] Sigma definition expected");
                    }
                    else {
                        if(!line.contains("]")){
                            throw new ParserException("["+where+"] Symbol ']' expected in Sigma Definition_Line:"+nLine);
                        }
                        // Sigma must be printable ASCII and must avoid the reserved characters in
                        // transitionCharacters, which include the blank, so "Sigma=[0 1]" is
                        // rejected because of the space.
                        String alfabet=line.substring(7,line.indexOf("]"));
                        if(!isUniversal(alfabet)){
                            throw new ParserException("["+where+"] Invalid symbol in Sigma (no Universal)_Line: "+nLine); //universal
                        }
                        if(inTransition(alfabet)){
                            throw  new ParserException("["+where+"] Invalid symbol in Sigma (reserved)_Line: "+nLine);
                        }
                        sigma = new Alfabet(alfabet);
                    }
                }
                else if(nLine==2){
                    if(!line.startsWith("Delta=[")){
                        throw new ParserException("["+where+"] Delta definition expected");
                    }
                    else {
                        if(!line.contains("]")){
                            throw new ParserException("["+where+"] Symbol ']' expected in Delta Definition_Line:"+nLine);
                        }
                        // "Delta=[" is also seven characters long, so the same cut at index 7
                        // applies. Delta obeys the same character rules as Sigma and must not
                        // share a symbol with it.
                        String deltastring=line.substring(7,line.indexOf("]"));
                        if(!isUniversal(deltastring)){
                            throw new ParserException("["+where+"] Invalid symbol in Delta (no Universal)_Line: "+nLine); //universal
                        }
                        if(inTransition(deltastring)){
                            throw  new ParserException("["+where+"] Invalid symbol in Delta (reserved)_Line: "+nLine);
                        }
                        delta = new Alfabet(deltastring);
                        if(duplicateSymbol(sigma,delta)){
                            throw  new ParserException("["+where+"] Duplicate symbol in Delta (Sigma)");
                        }
                    }
                }
                else if(!line.isEmpty() && (line.charAt(0)=='|'||line.charAt(0)=='[')) {
                    if (line.charAt(0) == '|') { //identify the comment lines
                        nComments++;
                        documentation=documentation+line+'\n';
                        continue;
                    }
                    nTransitions++;
                    if (line.indexOf('|') == -1) throw new ParserException("[" + where + "] Symbol '|' expected in the transition_Line: " + nLine);
                    // primeraPart is the text between the opening '[' and the first ']', holding
                    // the origin and the read symbols separated by '|'; for "q0|ab" the origin is
                    // "q0" and reading is "ab". segonaPart starts two positions after the first
                    // '=' and holds the destination, the written symbols and the moves, split on
                    // '|'.
                    String primeraPart = line.substring(1, line.indexOf(']'));
                    String segonaPart = line.substring(line.indexOf('=')+2, line.length());
                    //split the first delimited part, get the state named before first |, next symbol  is the beta to read
                    State origen = cercaEstat(listestats, primeraPart.split("\\|")[0]);
                    String reading = primeraPart.split("\\|")[1];    // The reading part alphak
                    listestats.add(origen);
                    State desti = cercaEstat(listestats, segonaPart.split("\\|")[0]);
                    listestats.add(desti);
                    String writing = segonaPart.split("\\|")[1],movnoChecked=segonaPart.split("\\|")[2];
                    // The moves field is cut at its first ']'. If it has none, indexOf returns -1
                    // and substring throws StringIndexOutOfBoundsException.
                    String moving=movnoChecked.substring(0,movnoChecked.indexOf(']'));

                    // Lengths must satisfy |writing| <= |reading| <= |writing| + 1, and reading
                    // may not be empty. Reading "ab" with writing "abc" fails the first check;
                    // reading "abc" with writing "a" fails the second.
                    if(reading.length()==0){
                        throw new ParserException("["+where+"] Inconsistency in 'k' (|alpha| is null)_Line: "+nLine);
                    }
                    if(reading.length()<writing.length()){
                        throw new ParserException("["+where+"] Inconsistency in 'k' (|alpha| < |beta|)_Line: "+nLine);
                    }
                    if(reading.length()>writing.length()+1){
                        throw new ParserException("["+where+"] Inconsistency in 'k' (|alpha| > |beta|+1)_Line: "+nLine);
                    }
                    // The type follows from the lengths. Reading "0ab" with writing "ab" gives
                    // alpha 2 and beta 1: an FTM with nTape 2. Reading "ab" with writing "cd"
                    // gives alpha = beta = 1: a DTM with nTape 2. Reading "abc" with writing "def"
                    // gives alpha = beta = 2: an ETM with nTape 3. Each transition line overwrites
                    // tmType and nTape, so the values from the last transition are the ones handed
                    // to deltaSet and the machine.
                    int alpha = reading.length()- 1,beta = writing.length()-1;
                    if(alpha == beta+1){
                        tmType = TuringMachine.TM_type.FTM;
                        nTape = alpha;
                    }
                    else if (alpha == beta){
                        if(alpha > 1){
                            tmType = TuringMachine.TM_type.ETM;
                        }
                        else tmType = TuringMachine.TM_type.DTM;
                        nTape=alpha+1;
                    }
                    if(!isUniversal(origen.getNom())){
                        throw new ParserException("["+where+"] Unexpected transition symbol in state name of Q (current) in line: "+nLine);
                    }
                    // The origin of the first transition line becomes the initial state.
                    if(nTransitions==1) initState=origen;
                    if(!checkRead(reading,sigma,delta)){
                        throw new ParserException("["+where+"] Incorrect symbol in Gamma^k (read)"+line);
                    }
                    // In an FTM the first read symbol belongs to the input tape, so it is limited
                    // to blank, '*', '@' or a Sigma symbol, never a Delta symbol; tmType here is
                    // the value just set from this line.
                    if(is(tmType, TuringMachine.TM_type.FTM)){
                        if(!inReadInput(reading.charAt(0),sigma)){
                            throw new ParserException("["+where+"] Incorrect symbol in Gamma^k (read) "+nLine);
                        }
                    }
                    if(!isUniversal(desti.getNom())){
                        throw new ParserException("["+where+"] Unexpected transition symbol in state name of Q (current) in line: "+nLine);
                    }

                    if(!writingCheck(writing,sigma,delta)){
                        throw new ParserException("["+where+"] Incorrect symbol in Gamma^");
                    }
                    if(beta!=writing.length()-1){
                        throw new ParserException("["+where+"] Incorrect word length in Gamma^ (write) "+nLine);
                    }

                    // Every move character must be one of the reserved characters in
                    // transitionCharacters.
                    if(!checkMovements(moving)){
                        throw new ParserException("["+where+"] Incorrect word length in M^k (head-movements) "+nLine);
                    }
                    // Rejects a line that writes more '@' symbols than it reads: reading "a@" with
                    // writing "@b" passes, while reading "ab" with writing "@b" does not.
                    if(!checkComplementary(reading,writing)){
                        throw new ParserException("["+where+"] Inconsistent number of complementary symbols "+nLine);

                    }
                    // ETM and DTM lines get a leading '*' on reading and moving, so in all three
                    // types the reading string has nTape + 1 characters and index i in deltaSet
                    // lines up with tape i. An FTM reading already has that length because its
                    // first symbol is the input.
                    if(is(tmType, TuringMachine.TM_type.ETM)){
                        reading = '*' + reading;   // add the * for known the first position with * symbol
                        moving = '*' + moving;

                    }
                    else if(is(tmType, TuringMachine.TM_type.DTM)){
                        reading =  '*' + reading;   // add the * for known the first position with * symbol
                        moving = '*' + moving;
                        // A DTM may not leave from accept or reject. At least one transition must
                        // enter one of them, which is checked after the loop through
                        // nAcceptReject.
                        if(foundSpecialStates(origen)){
                            throw new ParserException("["+where+"] State accept/reject found in the delta domain in an DTM "+nLine);
                        }
                        if(foundSpecialStates(desti)) nAcceptReject++;
                    }
                    // The stored transition keeps the '*'-prefixed strings; deltaSet later
                    // replaces their '@' positions.
                    Transicio_TM transicioTm = new Transicio_TM();
                    transicioTm.setOrigen(origen);
                    transicioTm.setDesti(desti);
                    transicioTm.setReading(reading);
                    transicioTm.setWriting(writing);
                    transicioTm.setMoving(moving);
                    if(transicioTmList.containsKey(origen))
                        transicioTmList.get(origen).add(transicioTm);
                    else
                        transicioTmList.put(origen,new Vector<Transicio>() {{add(transicioTm);}});
                }
            }
            if(nTransitions==0) throw new ParserException("["+where+"] The minimum number of transitions is one");
            if(nComments==0) throw new ParserException("["+where+"] The minimum number of public comments is one");
            String keyword[]={"Description", "Function","Input","Output","Date","Version","UTM-version","Author","Contact"};
            for (String aKeyword : keyword) {
                if (!documentation.contains(aKeyword)) {
                    throw new ParserException("[" + where + "] The keyword '" + aKeyword + "' hasn't been found in the public documentation lines");
                }
            }
            // is compares enum references, so this holds only when the last transition line made
            // tmType DTM.
            if(is(TuringMachine.TM_type.DTM,tmType)){  //Accepting and rejecting states
                if(nAcceptReject==0) throw new ParserException("["+where+"] State accept/reject hasn't been found in delta range in DTM");
            }
            // The raw transitions still contain '@' complementary symbols; deltaSet rewrites them
            // over the tape alphabets before the machine is built.
            Map<State, List<Transicio>> checkedComplementaryTransitionslist=deltaSet(sigma,delta,transicioTmList,nTape);
            return new TuringMachine(initState,listestats,sigma,delta,checkedComplementaryTransitionslist, nameTM, tmType, nTape, parameters, documentation);
        }
        catch(FileNotFoundException e){
            throw  new ParserException("["+where+"] File doesn't exist");
        }
        finally {
            if (fitxer != null) fitxer.close();
        }
    }

    /**
     * True when every character lies in the printable ASCII range from ' ' to '~', blank included;
     * an empty string returns true.
     */
    public boolean isUniversal(String string){
        for(int i=0; i < string.length(); i++){
            if(!isUniversal(string.charAt(i),true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With whiteSymbol false the blank is also excluded; within this class only the true form is
     * called.
     */
    private boolean isUniversal(char symbol, boolean whiteSymbol){
        boolean universal = ' ' <= symbol && symbol <= '~';
        return (whiteSymbol)?universal:(universal && symbol != ' ');
    }


    /**
     * True as soon as any symbol of the first alphabet also appears in the second, using the
     * symbol list's contains.
     */
    public boolean duplicateSymbol(Alfabet alfabet,Alfabet alfabet2){
        for (int i = 0; i < alfabet.getListSymbols().size(); i++) {
            if (alfabet2.getListSymbols().contains(alfabet.getListSymbols().get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the string contains any reserved character, such as '>' or the blank.
     */
    public boolean inTransition(String string){
        for(int i=0; i < string.length(); i++){
            if(transitionCharacters.contains(string.charAt(i))) return true;
        }
        return false;
    }

    private boolean inSigma(Character symbol, Alfabet alfabet){
        return alfabet.getListSymbols().contains(symbol);
    }

    /**
     * Gamma here is the blank plus Sigma plus Delta, which matches the Gamma that deltaSet builds.
     */
    private boolean inGamma(Character symbol, Alfabet sigma, Alfabet delta){
        return symbol == ' ' || sigma.getListSymbols().contains(symbol) || delta.getListSymbols().contains(symbol);
    }

    /**
     * Read symbols may also be '*' or the complementary '@'; inWrite accepts exactly the same set.
     */
    private boolean inRead(Character symbol, Alfabet sigma, Alfabet delta){
        return symbol == '*' || symbol =='@' || inGamma(symbol,sigma, delta);
    }

    /**
     * Used only for the input-tape symbol of an FTM: Delta symbols are excluded, while blank, '*'
     * and '@' stay allowed.
     */
    private boolean inReadInput(Character symbol, Alfabet sigma){
        return symbol == ' ' || symbol == '*' || symbol =='@' || inSigma(symbol, sigma);
    }

    private boolean inWrite(Character symbol, Alfabet sigma, Alfabet delta){
        return symbol == '*' || symbol =='@' || inGamma(symbol, sigma, delta);

    }

    private boolean inMove(Character symbol){
        return transitionCharacters.contains(symbol);
    }

    /**
     * Checks every character without stopping early and returns false if any is not a move
     * character; an empty string passes.
     */
    private boolean checkMovements(String moving){
        boolean ret=true;
        for(int i=0;i<moving.length();i++){
            ret&=inMove(moving.charAt(i));
        }
        return ret;
    }

    /**
     * Same all-characters scan as checkMovements, using inWrite, so an empty writing string
     * passes.
     */
    private boolean writingCheck(String writing, Alfabet sigma, Alfabet delta){
        boolean ret=true;
        for(int i=0;i<writing.length();i++){
            ret&=inWrite(writing.charAt(i),sigma, delta);
        }
        return ret;
    }

    /**
     * Reference comparison of two enum values. null matches only null, so while tmType is unset
     * every test against a real type is false.
     */
    private boolean is(TuringMachine.TM_type tmType, TuringMachine.TM_type _Tmtype){
        return tmType == _Tmtype;
    }

    /**
     * All-characters scan using inRead; the length rules were already enforced by the caller.
     */
    private boolean checkRead(String alpha, Alfabet sigma, Alfabet delta){
        boolean ret=true;
        for(int i=0;i<alpha.length();i++){
            ret&=inRead(alpha.charAt(i),sigma, delta);
        }
        return ret;
    }

    /**
     * True when every final state is in q, with membership decided by State's equals and hashCode
     * through HashSet; an empty final set always passes.
     */
    private boolean searchFinal(Set<State> q,Set<State> setFinalState ){
        return q.containsAll(setFinalState);
    }

    /**
     * Returns the text after the last '.', or "" when there is no dot or the last dot is at index
     * 0. "a.b.pda" gives "pda"; ".tm" and "machine" both give "".
     */
    private String getFileExtension(String path){
        if((path.lastIndexOf(".")==-1) || (path.lastIndexOf(".")==0)) return "";
        return path.substring(path.lastIndexOf(".")+1);

    }

    /**
     * Linear search by name. When nothing matches, a new State is returned without being added, so
     * the caller must add it to the set for later lookups to find it.
     */
    private State cercaEstat(Set<State> list, String nom) { // get the state by his name
        for (State e : list)
            if (e.getNom().equals(nom))
                return e;
        return new State(nom) ;
    }

    /**
     * Expands complementary '@' read symbols into concrete transitions, one tape position per
     * pass, with i running from 0 to nTape. Position 0 draws replacement symbols from Sigma and
     * later positions draw them from Gamma. A transition with no '@' at position i is copied
     * unchanged into this pass's output.
     */
    private Map<State, List<Transicio>> deltaSet(Alfabet sigma, Alfabet delta, Map<State, List<Transicio>> transicioTmList,int nTape) throws ParserException {
        String where ="PARSER_TM::DELTASET";
        Map<State, List<Transicio>> transiciolist = new HashMap<>();
        // Gamma starts as an Alfabet built from sigma, then gains the blank and every Delta
        // symbol.
        Alfabet Gamma = new Alfabet(sigma);
        Gamma.addSymbol(' ');
        //Gamma universe: 0 to m
        for(int i=0; i<delta.getListSymbols().size(); i++) {
            Gamma.addSymbol(delta.getListSymbols().get(i));
        }
        for (int i=0; i<=nTape;i++){
            Alfabet Universe;
            if(i>0){
                Universe = Gamma;
                // From pass 1 on, putAll overwrites each origin's list with the previous pass's
                // output, and transiciolist is cleared, so each pass works on transitions already
                // expanded at earlier positions.
                transicioTmList.putAll(transiciolist);
                transiciolist.clear();
            }
            else Universe=sigma;
            Iterator<Map.Entry<State, List<Transicio>>> iterator = transicioTmList.entrySet().iterator(); // Iterator reading
            // Transitions are gathered into a flat list first, so the map can be read again inside
            // the loop through cercarTransicions without iterating it at the same time.
            List<Transicio> transicions = new Vector<>();
            while(iterator.hasNext()) transicions.addAll(iterator.next().getValue());
            for (Transicio transicio : transicions) {
                Transicio_TM t = (Transicio_TM) transicio;
                char[] r = t.getReading().toCharArray();
                char[] w = t.getWriting().toCharArray();
                // r and w are per-transition arrays reused for every generated copy; each copy
                // gets its own new String, so later edits to the arrays do not change it.
                if(r[i]!='@') {
                    addingTransicio(transiciolist,t);
                    continue;
                }
                Alfabet find = new Alfabet();
                // The symbols that transitions from the same origin read at position i form the
                // excluded set find. Reading the joker there is rejected because it cannot be
                // combined with '@'. If q0 reads 'a' at position 1 in one transition and '@' in
                // another, find is {a}.
                List<Transicio> listComplementarySymbol = cercarTransicions(transicioTmList, t.getOrigen());
                for (Transicio aListComplementarySymbol : listComplementarySymbol) {
                    Transicio_TM transicioTm = (Transicio_TM) aListComplementarySymbol;
                    Character character = transicioTm.getReading().charAt(i);
                    if (character == Alfabet.JOKER_SYMBOL) {
                        throw new ParserException("[" + where + "] Incompatibility with complementary vs joker symbols in state " + t.getOrigen().getNom()
                                + '|' + t.getReading());
                    }
                    if (character != '@') find.addSymbol(character);
                }
                // i1 is the index of the first '@' in the writing; when there is one, that
                // position receives the same symbol that is substituted into the reading.
                int i1=t.getWriting().indexOf('@');

                // With no other symbol read at this position and no '@' in the writing, '@' stands
                // for any symbol, so a single copy with the joker symbol replaces it.
                if(find.isEmpty() && i1==-1){
                    r[i]=Alfabet.JOKER_SYMBOL;
                    Transicio_TM nou= new Transicio_TM(t);
                    nou.setReading(new String(r));
                    addingTransicio(transiciolist,nou);
                    System.out.println("DEBUG Insert 1 = "+ i + " = " + nou.toString());
                }
                else{
                    // Otherwise one copy is made for each Universe symbol not in find. With Gamma
                    // holding a, b and the blank and find {a}, reading "*@" becomes "*b" and "* ",
                    // and a writing of "@" becomes "b" and " " respectively.
                    for(int i2 = 0; i2<Universe.getListSymbols().size(); i2++) {
                        Character s = Universe.getListSymbols().get(i2);
                        Transicio_TM nou = new Transicio_TM(t);
                        if(!find.contains(s)){
                            r[i]=s;
                            nou.setReading(new String(r));
                            if(i1!=-1){
                                w[i1]=s;
                                nou.setWriting(new String(w));
                            }
                            addingTransicio(transiciolist, nou);
                            System.out.println("DEBUG Insert 2 = "+ i1 + " = " + nou.toString());
                        }
                    }
                }
            }
        }
        // The last pass's output is merged back, so the returned map is the input map updated in
        // place.
        transicioTmList.putAll(transiciolist);
        return transicioTmList;
    }

    /**
     * Appends t to its origin's list, creating a Vector the first time an origin appears.
     */
    private void addingTransicio(Map<State,List<Transicio>> transiciolist, Transicio_TM t) {
        if(transiciolist.containsKey(t.getOrigen())){
            transiciolist.get(t.getOrigen()).add(t);
        }
        else{
            List<Transicio> newlist= new Vector<>();
            newlist.add(t);
            transiciolist.put(t.getOrigen(),newlist);
        }
    }

    /**
     * HashMap.get returns the list stored for origin, or null if the origin has none.
     */
    private List<Transicio> cercarTransicions(Map<State, List<Transicio>> transicioTmList, State origen) {
        return transicioTmList.get(origen);//t1+t2+t3...
    }

    /**
     * States are special purely by name: exactly "accept" or "reject", compared case-sensitively.
     */
    private boolean foundSpecialStates(State estat){
        return estat.getNom().equals("accept") || estat.getNom().equals("reject");
    }


    /**
     * Counts '@' in each string and allows the writing to contain at most as many as the reading.
     */
    private boolean checkComplementary(String reading, String writing){
        int read=0,write=0;
        for(int i=0;i<reading.length();i++){
            if(reading.charAt(i)=='@') read++;
        }
        for(int i=0;i<writing.length();i++){
            if(writing.charAt(i)=='@') write++;
        }
        return write <= read;
    }

    /**
     * Same dispatch as Lectura, but non-empty content is parsed instead of the file. The extension
     * still comes from parameters.getTmFile(), and an empty content string makes the reader open
     * that file.
     */
    public Automat LecturaContent(Parameters parameters, String content) throws ParserException, FileNotFoundException {
        String ext = getFileExtension(parameters.getTmFile()); // Get the extension
        switch (ext) {
            case "nfa":
                return lecturaNFA(parameters, content);
            case "pda":
                return lecturaPDA(parameters, content);
            case "tm":
                return  lecturaTM(parameters, content);
            default:
                throw new ParserException(Application.errorString(Application.ERROR.PRECONDITION,
                        "Unknown file name extension", "Machine::preparser", null));
        }
    }
}
