/*
 * Collects run options from the JSF page, runs or steps the session's automaton, and converts it
 * between NFA, DFA, minimal DFA and regular expression. The bean has no scope annotation, so JSF
 * treats it as request scoped; the machine and diagram live in the injected session bean
 * diagramStateMachineView, which every action reads and replaces. computarAutomat turns the page
 * fields into a Parameters object through recolect, builds the machine from content only when none
 * exists yet, and then either runs it to the end or advances it one step per request for the
 * animated debugger. The conversion actions replace diagramStateMachineView.automat and then call
 * updateDiagram so the drawing matches the new machine.
 */
package beans;

import core.Automat.Automat;
import core.Automat.NFA;
import core.ES.LecturaFitxer;
import core.ES.Parameters;
import core.Regexp.RegExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.faces.model.SelectItemGroup;

import org.primefaces.context.RequestContext;

/**
 * Controller Bean for ParamsView.html panel. It responsible configure
 * parameters, call to main and calls methods to transform Automat.
 */
@ManagedBean
public class ParamsControllerView {

    /**
     * Grouped options for the example-file selector (NFA-DFA, PDA, Turing Machine), filled once in
     * init; each item's value is the file name it stands for.
     */
    private List<SelectItem> exampleFile ;

    /**
     * JSF injects the session bean through setDiagramStateMachineView; the field is read and
     * written directly because both classes share the beans package.
     */
    @ManagedProperty("#{diagramStateMachineView}")
    private StateMachineControllerView diagramStateMachineView; // the session's machine and diagram
    
    
    /**
     * Information to show in JSF
     */
    private Map<String, Integer> output = new TreeMap<>();
    /**
     * Keys and values are equal, so the page shows the same text it submits; recolect only checks
     * whether a dictionary was chosen, not which one.
     */
    private Map<String, String> dictionaries = new TreeMap<>();
    private String outputType, dictionaryFlag;
    /**
     * Every flag feeds recolect; a false flag leaves the matching Parameters option unset instead
     * of clearing it.
     */
    private boolean booleanFlag, codeFlag,  nonDeterministicFlag, parserFlag, conjectureFlag, timeFlag;
    /**
     * stateDebug true means a debug run is in progress: computarAutomat then neither resets the
     * machine nor calls input() again, so stepping continues from the current configuration.
     */
    private boolean debugFlag = false, stateDebug;
    /**
     * Seconds between animated debug steps; computarAutomat raises 0 to 1 for animated runs, and
     * other debug modes use it to reload the timedebug countdown.
     */
    private int quantum;

    private String input, debugstring;
    /**
     * Text shown in the dlg2 result dialog, filled by a full run or by toRegexp.
     */
    private String showOutputCompute = "";
    private String exampleAutomat, regexp;
    
    @PostConstruct
    public void init() {
        exampleFile = new ArrayList<>();

        // The value is the code that recolect reads back from outputType; for example, choosing
        // Transitions submits 3, which sets setInformation_transitions.
        output.put("Public Information", 1);
        output.put("Quantitative", 2);
        output.put("Transitions", 3);
        output.put("Configurations", 4);
        
        
        dictionaries.put("Natural", "Natural");
        dictionaries.put("Prime", "Prime");
        dictionaries.put("Binary", "Binary");
        dictionaries.put("Hello", "Hello");
        dictionaries.put("Rommel", "Rommel");       
        dictionaries.put("Churchill1", "Churchill1");
        dictionaries.put("Churchill2", "Churchill2");
        dictionaries.put("Churchill3", "Churchill3");
        dictionaries.put("Shakespeare", "Shakespeare");
        dictionaries.put("Lao-Tzu", "Lao-Tzu");
        dictionaries.put("Sagan", "Sagan");

        // SelectItemGroup instances are added to a List<SelectItem>, which JSF renders as labelled
        // option groups.
        SelectItemGroup nfasig = new SelectItemGroup("NFA-DFA");
        nfasig.setSelectItems(new SelectItem[]{
            new SelectItem("an.nfa","a*n.nfa"),
            new SelectItem("abba.nfa","abba.nfa"),
            new SelectItem("empty.nfa", "empty.nfa"),
            new SelectItem("length_3n.nfa", "length_3n.nfa"),
            new SelectItem("sigma_star.nfa", "sigma_star.nfa")
        });

        SelectItemGroup pdasig = new SelectItemGroup("PDA");
        pdasig.setSelectItems(new SelectItem[]{
            new SelectItem("0^n_1^n.pda", "0*n_1*n.pda"),
            new SelectItem("0s_equal_1s.pda", "0s_equal_1s.pda"),
            new SelectItem("a^n_b^n.pda", "a^n_b^n.nfa")
        });

        SelectItemGroup tmsig = new SelectItemGroup("Turing Machine");
        tmsig.setSelectItems(new SelectItem[]{
            new SelectItem("a^i_b^j_c^ij_d.tm", "a*i_b*j_c*ij_d.tm"),
            new SelectItem("alphabet_e.tm", "alphabet_e.tm"),
            new SelectItem("division.tm", "division.tm"),
            new SelectItem("duplication_d.tm", "duplication_d.tm"),
            new SelectItem("enigma.tm", "enigma.tm"),
            new SelectItem("natural_e.tm", "natural_e.tm"),
            new SelectItem("pi.tm", "pi.tm"),
            new SelectItem("pow.tm", "pow.tm"),
            new SelectItem("prime_f.tm", "prime_f.tm")
        });

        exampleFile.add(nfasig);
        exampleFile.add(pdasig);
        exampleFile.add(tmsig);
    }

    public String getRegexp() {
        return regexp;
    }

    public void setRegexp(String regexp) {
        this.regexp = regexp;
    }
    
    
    public boolean isStateDebug() {
        return stateDebug;
    }

    public void setStateDebug(boolean stateDebug) {
        this.stateDebug = stateDebug;
    }

    public boolean isTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(boolean timeFlag) {
        this.timeFlag = timeFlag;
    }

    
    public boolean isBooleanFlag() {
        return booleanFlag;
    }

    public void setBooleanFlag(boolean booleanFlag) {
        this.booleanFlag = booleanFlag;
    }

    public boolean isCodeFlag() {
        return codeFlag;
    }

    public void setCodeFlag(boolean codeFlag) {
        this.codeFlag = codeFlag;
    }

    public boolean isConjectureFlag() {
        return conjectureFlag;
    }

    public void setConjectureFlag(boolean conjectureFlag) {
        this.conjectureFlag = conjectureFlag;
    }

    
    public boolean isDebugFlag() {
        return debugFlag;
    }

    public void setDebugFlag(boolean debugFlag) {
        this.debugFlag = debugFlag;
    }

    public Map<String, String> getDictionaries() {
        return dictionaries;
    }

    public void setDictionaries(Map<String, String> dictionaries) {
        this.dictionaries = dictionaries;
    }
    public String getDictionaryFlag() {
        return dictionaryFlag;
    }

    public void setDictionaryFlag(String dictionaryFlag) {
        this.dictionaryFlag = dictionaryFlag;
    }



    public boolean isNonDeterministicFlag() {
        return nonDeterministicFlag;
    }

    public void setNonDeterministicFlag(boolean nonDeterministicFlag) {
        this.nonDeterministicFlag = nonDeterministicFlag;
    }
    

    public Map<String, Integer> getOutput() {
        return output;
    }

    public void setOutput(Map<String, Integer> output) {
        this.output = output;
    }

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    public boolean isParserFlag() {
        return parserFlag;
    }

    public void setParserFlag(boolean parserFlag) {
        this.parserFlag = parserFlag;
    }


    /**
     * Method recolect parameters from JSF and build Parameters Object.
     *
     * @return Parameter.
     */
    private Parameters recolect() {

        Parameters parameters = new Parameters();
        parameters.setString(true); // the word comes from the page, not from the standard input
        // Integer.parseInt throws NumberFormatException for a null or non-numeric outputType;
        // computarAutomat calls this method before its try block, so that exception is not caught
        // there.
        int i = Integer.parseInt(outputType);

        // Code 0 selects the default information level, which none of the output map entries
        // submits; codes outside 0 to 4 set no information option at all.
        if( i == 0 ){
            parameters.setInformation_default(true);
        }

        if (i == 1) {
            parameters.setInformation_public(true);
        }

        if (i == 2) {
            parameters.setInformation_dataofMachine(true);
        }
        
        if (i == 3) {
            parameters.setInformation_transitions(true);
        }

        if (i == 4) {
            parameters.setInformation_configuration(true);
        }

        // Exactly one of N2S or N2B is set: booleanFlag chooses N2B, otherwise N2S.
        if (!booleanFlag) {
            parameters.setN2S(true);
        } else {
            parameters.setN2B(true);
        }

        
        if (codeFlag) {
            parameters.setCode(true);
        }

        if (debugFlag) {
            parameters.setDebug(true);
        }

        if (nonDeterministicFlag) {
            parameters.setNondeterminism(true);
        }
        
        if (parserFlag) {
            parameters.setParser(true);
        }

        if (timeFlag) {
            parameters.setTime(true);
        }

        if (conjectureFlag) {
            parameters.setConjecture(true);
        }

        if (dictionaryFlag != null && !dictionaryFlag.isEmpty()) {
            parameters.setDictionary(true);
        }

        return parameters;

    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getShowOutputCompute() {
        return showOutputCompute;
    }

    public void setShowOutputCompute(String showOutputCompute) {
        this.showOutputCompute = showOutputCompute;
    }

    /**
     * ***************************************************************
     * COMPUTE Automat ****************************************************************
     */

    public List<SelectItem> getExampleFile() {
        return exampleFile;
    }

    public void setExampleFile(List<SelectItem> exampleFile) {
        this.exampleFile = exampleFile;
    }

    public String getExampleAutomat() {
        return exampleAutomat;
    }

    public void setExampleAutomat(String exampleAutomat) {
        this.exampleAutomat = exampleAutomat;
    }

    
    /**
     * Method call to run to process file and input
     *
     * @param content : String with content input
     * @return : empty string
     */
    public String computarAutomat( String content , String nameFile, int type_compute ) {
        // An empty content does nothing and returns ""; content must be non-null, or isEmpty
        // throws before any handling.
        if (!content.isEmpty()) {
            Parameters parameters;
            parameters = recolect();
            // The file name is attached to the parameters here, so it reaches the machine both on
            // a fresh parse and through setParameters on an existing one.
            parameters.setTmFile(nameFile);
            try {

                // Content is parsed only when the session holds no machine; otherwise the machine
                // already loaded (for example by print or a conversion) is reused and content is
                // not read again.
                if (diagramStateMachineView.automat == null) {
                    diagramStateMachineView.automat = new LecturaFitxer().LecturaContent(parameters, content);
                } else if (!this.stateDebug) { // a debug run under way goes on from its last step
                    diagramStateMachineView.automat.reset();
                    diagramStateMachineView.automat.setParameters(parameters);
                }

                // The word from the page is set on every call, after the reset, so each run uses
                // the latest input even when the machine is reused.
                diagramStateMachineView.automat.getParameters().setInput(this.input);

                // type_compute 0 runs the machine to the end in one call and shows the result in
                // dlg2; any other value goes to the step-by-step debug branch.
                if( type_compute == 0 ) {
                    showOutputCompute = "[ Name = " + diagramStateMachineView.automat.getName() + "]\n";
                    showOutputCompute += "[Type = " + diagramStateMachineView.automat.getTypeName() + "]\n";
                    showOutputCompute += "[ Input = " + diagramStateMachineView.automat.getParameters().getInput() + "]\n";

                    // computar's returned text is appended after the name, type and input header
                    // lines.
                    showOutputCompute += diagramStateMachineView.automat.computar();
                    RequestContext context = RequestContext.getCurrentInstance();
                    context.execute("PF('dlg2').show();");
                }
                else {
                    System.out.println("Debug GO!!!");

                    // Only the animated mode (type_compute 1) forces a quantum of at least one
                    // second, so its setTimeout delay is never 0 ms.
                    if( this.quantum == 0  && type_compute == 1){
                        this.quantum = 1;
                    }
                    // input() starts a new run; it is skipped while stateDebug is set so that a
                    // run already in progress is not restarted.
                    if (!this.stateDebug) diagramStateMachineView.automat.input();
                    while (!diagramStateMachineView.automat.halt()){
                        diagramStateMachineView.automat.next();
                        // debugstring is refreshed after every step, so the debug panel shows the
                        // configuration reached by the latest next().
                        this.debugstring = diagramStateMachineView.automat.showDebugInformation();

                        if( type_compute == 1 ) {
                            RequestContext.getCurrentInstance().update(":mainForm:menu:dialog_Debug:panelCintes");
                            // the page asks for the next step a quantum later (debugStep), no request waits for it
                            if (!diagramStateMachineView.automat.halt())
                                RequestContext.getCurrentInstance().execute("setTimeout(function(){ debugStep(); }, " + this.quantum * 1000 + ");");
                            // Animated mode makes one step per request: the loop exits here and
                            // the page's scheduled debugStep call comes back for the next one. For
                            // example, quantum 2 schedules it 2000 ms later.
                            break;
                        }
                        else {
                            // In the other debug modes the loop runs until halt and cycles
                            // timedebug as a countdown: with quantum 3, the values go 0, 2, 1, 0,
                            // 2 and so on, reloading to quantum - 1 each time they reach 0.
                            if( diagramStateMachineView.automat.getParameters().getTimedebug() == 0){
                                diagramStateMachineView.automat.getParameters().setTimedebug( this.quantum - 1 );
                            }
                            else {
                                diagramStateMachineView.automat.getParameters().setTimedebug( diagramStateMachineView.automat.getParameters().getTimedebug() - 1);
                            }
                        }
                        RequestContext.getCurrentInstance().update(":mainForm:menu:dialog_Debug:panelCintes");
                    }
                }

            } catch (InterruptedException e) {
                // Interruption during a run is reported in a dialog, while any other exception
                // becomes a page message that carries its own text.
                FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Computar" , "Problem to compute" );
                RequestContext.getCurrentInstance().showMessageInDialog(message);
            } catch (Exception e) {
                FacesContext.getCurrentInstance().addMessage(null,
                new FacesMessage(FacesMessage.SEVERITY_ERROR,"Error!",e.getMessage() ));
            }
        }


        // Always returns "", whatever happened, so JSF navigation stays on the current view.
        return "";
    }

    /**
     * Only an NFA instance can be minimised; a non-deterministic one is determinised with toDFA
     * first, because toMFA is called on the result of that step.
     */
    public void minimitze(){
        Automat automat = diagramStateMachineView.automat;
        NFA nfa;

        if( automat instanceof NFA){

            if( !((NFA)automat).isDeterministic()){
                nfa = ((NFA)automat).toDFA();
            }
            else {
                nfa = (NFA)automat;
            }

            // The minimal machine replaces the session machine, so later runs and conversions use
            // it; updateDiagram then redraws it.
            diagramStateMachineView.automat = nfa.toMFA();
            diagramStateMachineView.updateDiagram();
        }
        else {
            FacesMessage message = new  FacesMessage(FacesMessage.SEVERITY_ERROR,"Compute" ,"It's only possible minimize DFA!" );
            RequestContext.getCurrentInstance().showMessageInDialog(message);
        }
    }

    /**
     * Replaces an NFA instance with its DFA, or leaves it unchanged if it is already
     * deterministic, then redraws; any other machine type gets an error dialog.
     */
    public void determinitzation(){
        Automat automat = diagramStateMachineView.automat;
        Automat dfa;

        if( automat instanceof NFA ){
            NFA nfa = (NFA)automat;

            if( !nfa.isDeterministic() ){
                System.out.println("is not Deterministic");
                dfa = nfa.toDFA();
            }
            else {
                dfa = nfa;
            }

            System.out.println(dfa);

            diagramStateMachineView.automat = dfa;

            System.out.println(diagramStateMachineView.automat);
            diagramStateMachineView.updateDiagram();

        }
        else {
            FacesMessage message = new   FacesMessage(FacesMessage.SEVERITY_ERROR,"Compute" ,"It's only possible determinize NFA!" );
            RequestContext.getCurrentInstance().showMessageInDialog(message);
        }

    }

    /**
     * Reduces the machine to a minimal DFA (determinising first if needed), keeps that minimal
     * machine as the session machine, and shows the expression derived from it through toGNFA in
     * dlg2.
     */
    public void toRegexp() {
        Automat automat = diagramStateMachineView.automat;
        NFA nfa, mfa;



        if( automat instanceof NFA ) {
            if (!((NFA) automat).isDeterministic()) {
                nfa = ((NFA) automat).toDFA();
            } else {
                nfa = (NFA)automat;
            }

            mfa = nfa.toMFA();
            // The machine is replaced before toGNFA runs, so the diagram redrawn at the end shows
            // the minimal DFA, not the original machine.
            diagramStateMachineView.automat = mfa;

            RegExpression regExpression = mfa.toGNFA();

            this.showOutputCompute = regExpression.getString();
            RequestContext context = RequestContext.getCurrentInstance();
            context.execute("PF('dlg2').show();");

            System.out.println(diagramStateMachineView.automat );

            diagramStateMachineView.updateDiagram();

        }
        else {
            FacesMessage message = new   FacesMessage(FacesMessage.SEVERITY_ERROR,"Compute" ,"It's only possible minimize DFA!" );
            RequestContext.getCurrentInstance().showMessageInDialog(message);
        }

    }


    /**
     * Builds an NFA from the regexp field and replaces the session machine unconditionally,
     * whatever type it held before.
     */
    public void toNFA(){
        RegExpression regExpression = new RegExpression( regexp );
        diagramStateMachineView.automat = regExpression.regex2NFA();
        diagramStateMachineView.updateDiagram();

    }

    public String getDebugstring() {
        return debugstring;
    }

    public void setDebugstring(String debugstring) {
        this.debugstring = debugstring;
    }

    public void setDiagramStateMachineView(StateMachineControllerView diagramStateMachineView) {
        this.diagramStateMachineView = diagramStateMachineView;
    }

    public int getQuantum() {
        return quantum;
    }

    public void setQuantum(int quantum) {
        this.quantum = quantum;
    }
}
