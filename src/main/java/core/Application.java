/*
 * Command-line entry point that turns argument strings into a Parameters object, then either loads
 * a machine file and runs it, or reads a regular expression from standard input and prints the
 * result of building an NFA from it. parametersRecolect chooses the mode: help, readme and license
 * requests set the help flag, which makes main skip both branches and print only the closing
 * marker. Loading failures go through error, which formats a message with errorString, writes it
 * to standard error and ends the process, so no code after an error call with print set to true
 * runs.
 */
package core;

import core.Automat.Automat;
import core.Automat.TuringMachine;
import core.ES.LecturaFitxer;
import core.ES.Parameters;
import core.Regexp.RegExpression;
import core.errors.ParserException;

import java.util.Scanner;

public class Application {

    /**
     * Error categories used by errorString; main picks one of the three parser kinds from the
     * machine file's extension, and those kinds replace the detail text with a pointer to the
     * documentation.
     */
    public enum ERROR {
        PRECONDITION,
        INCONSISTENCY,
        PARSER_TM,
        PARSER_PDA,
        PARSER_NFA,
        SYSTEM,
        USER,
        INPUT,
        MEMORY
    }


    /**
     * Fills a fresh Parameters from the raw arguments. With no arguments, or a single -h, -r or
     * -v, the matching text is printed and help is set, so main does nothing more. A single -R
     * selects regular expression mode, and any other single argument is taken as the machine file.
     * With two or more arguments, the file and optional input are taken from the end, and every
     * earlier argument is matched as an option flag.
     */
    public static Parameters parametersRecolect(String[] args) {

        System.out.println(args.length);

        Parameters parameters = new Parameters();

        if (args.length==0) {
            parameters.setHelp(true);
            usage();
        } else {

            if (args.length==1) {
                switch (args[args.length-1]) {
                    case "-h":
                        usage();
                        break;
                    case "-r":
                        readme();
                        version();
                        break;
                    case "-v":
                        license();
                        break;
                    case "-R":
                        parameters.setRegularExpression(true);
                        return parameters;
                    default: // only the machine file
                        parameters.setTmFile(args[0]);
                        return parameters;
                }
                // Reached only after -h, -r or -v; the help flag stops main from loading any file.
                parameters.setHelp(true);
                return parameters;
            }

            // The last one or two arguments are the machine file and the optional input
            int n=0;
            // A leading dash on the second-to-last argument means no input word was given. For
            // example, "-d m.tm" gives file m.tm and n = 0, while "-d m.tm abc" gives file m.tm,
            // input abc and also n = 0. With "m.tm abc" alone, n = -1 and no option is scanned.
            if (args[args.length-2].charAt(0)=='-') {
                parameters.setTmFile(args[args.length-1]);
                n = args.length-2;
            } else {
                parameters.setTmFile(args[args.length-2]);
                parameters.setInput(args[args.length-1]);
                n = args.length-3;
            }

            // n is the last option index, inclusive, so options run from args[0] to args[n].
            for (int i=0; i<=n; i++) {
                switch (args[i]) {
                    case "-0":
                        parameters.setInformation_default(true);
                        break;
                    case "-1":
                        parameters.setInformation_public(true);
                        break;
                    case "-2":
                        parameters.setInformation_dataofMachine(true);
                        break;
                    case "-3":
                        parameters.setInformation_transitions(true);
                        break;
                    case "-4":
                        parameters.setInformation_configuration(true);
                        break;
                    case "-b":
                        parameters.setN2B(true);
                        break;
                    case "-B":
                        parameters.setN2S(true);
                        break;
                    case "-c":
                        parameters.setCode(true);
                        break;
                    case "-d":
                        parameters.setDebug(true);
                        break;
                    case "-D":
                        // Pseudo-debug is stored as an int level, and this flag always sets it to
                        // 1.
                        parameters.setPseudodebug(1);
                        break;
                    case "-m":
                        parameters.setMinimal(true);
                        break;
                    case "-n":
                        parameters.setNondeterminism(true);
                        break;
                    case "-p":
                        parameters.setParser(true);
                        break;
                    case "-R":
                        parameters.setRegularExpression(true);
                        break;
                    case "-t":
                        parameters.setTime(true);
                        break;
                    case "-u":
                        parameters.setUnRaw(true);
                        break;
                    case "-x":
                        parameters.setConjecture(true);
                        break;
                    case "-y":
                        parameters.setDictionary(true);
                        break;
                    // An unknown flag, including -h, -r or -v given beside a file, only prints
                    // usage: parsing continues and the help flag stays false, so the machine still
                    // runs.
                    default:
                        usage();
                }
            }

        }
        return parameters;
    }

    /*-------------------------------------------------------------------------------------------------------------------------------------*/

    private static void license(){
        System.out.println("[BEGIN LICENSE]\n\n"+
        "Permission is hereby granted to any person obtaining a copy of this software, and associated documentation files (the \"Software\"), for any non-profit, training, research, or educational purpose whatsoever --and not for any direct or indirect commercial purpose or advantage-- without any fee or cost, to use, copy, create derivative works, publish, and distribute. The persons to whom the Software is furnished are subject to the following conditions:\n\n");
        System.out.println("Any change in the received code shall be documented in this permission notice (date, author, and objective).\n\n");
        System.out.println("The above copyright notice, permission, changes (if necessary), this sentence, and the below paragraph shall be included in all total or partial copies of the Software.\n\n");
        System.out.println("THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT. IN NO EVENT SHALL THE AUTHORS OR COPYRIGHT HOLDERS BE LIABLE FOR ANY CLAIM, DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER DEALINGS IN THE SOFTWARE.\n\n");
        System.out.println("[END LICENSE]\n\n");
    }

    /**
     * Printed only after readme, for a lone -r.
     */
    private static void version(){
        System.out.println("VERSIO 1");
    }

    protected static void readme(){
        System.out.println("Open Utm_READ->> EN el nostre cas una altre pagina amb la info");
    }

    /**
     * Prints the option summary. It is called for no arguments, a lone -h and each unknown flag,
     * so it can appear several times in one run.
     */
    private static void usage(){
      System.out.println("Usage: utm [-{hrv} |(-{01234bBcdDmnptuxy} )^* function [input]]");
      System.out.println("  function is the path of a tm-file");
      System.out.println("  input is the word to compute (between \" for to avoid shell interpreter)");
      System.out.println("Options:");
      System.out.println("  -0 Output of information: none information (default)");
      System.out.println("  -1 Output of information: public documentation");
      System.out.println("  -2 Output of information: quantitative data");
      System.out.println("  -3 Output of information: transitions");
      System.out.println("  -4 Output of information: configurations");
      System.out.println("  -b Map binary outputs to false/true");
      System.out.println("  -B Map 0/1 output to reject/accept (it has priority over -b)");
      System.out.println("  -c Code/decode decimal numbers to/from binary");
      System.out.println("  -d Debug");
      System.out.println("  -D Pseudo-debug (computation delayed)");
      System.out.println("  -h Help");
      System.out.println("  -n Non-deterministic design");
      System.out.println("  -p Parser file (disable all)");
      System.out.println("  -r Read-me file (documentation)");
      System.out.println("  -t Computation time");
      System.out.println("  -v Version number and license");
      System.out.println("  -x Conjecture mode");
      System.out.println("  -y Translate UTM-words (input and output)");
      System.out.println("This is a reminder. For details, see documentation (-r).");
    }

    /*-------------------------------------------------------------------------------------------------------------------------------------*/


    public static void main(String[] args) throws Exception {

        /*----------------------------------------------------------------- PARAMETROS ------------------------------------------------------------------*/

        Parameters parameters = parametersRecolect(args);

        // Help mode skips both branches. With -R among several arguments, the file is still
        // recorded, but the regular expression branch runs instead of the machine.
        if(!parameters.getHelp() && !parameters.isRegularExpression()){
            LecturaFitxer lecturaFitxer = new LecturaFitxer();

            Automat automat = null;
            try {
                automat = lecturaFitxer.Lectura(parameters,true);
            } catch (ParserException e) {
                String file = parameters.getTmFile();
                // The parser error kind follows the file extension, checking .pda first and then
                // .tm; anything else is treated as an NFA file. Because print is true, error exits
                // the process here, so automat is non-null after the catch.
                error(file.endsWith(".pda") ? ERROR.PARSER_PDA : file.endsWith(".tm") ? ERROR.PARSER_TM : ERROR.PARSER_NFA, e.getMessage(), "Application::main", parameters, true);
            }
            // The check is always made against the ETM variant, whatever kind of automaton was
            // loaded.
            automat.consistency(TuringMachine.TM_type.ETM);

            //In parser mode only the parsing of the file is checked
            if(automat.getParameters().isParser()) System.out.println("Accept");
            else{
                // The full run and its output formatting happen inside computar, which returns the
                // text printed here.
                String computar = automat.computar();
                System.out.println(computar);
            }
        }else if(parameters.isRegularExpression()){

            Scanner teclat = new Scanner(System.in);

            System.out.println("REGULAR EXPRESSION PLEASE:");

            // Only the first line typed is read as the expression.
            String input = teclat.nextLine();
            RegExpression regularExpression = new RegExpression(input);
            // The NFA returned here is not kept; the printed text comes from the RegExpression's
            // own toString.
            regularExpression.regex2NFA();

            System.out.println(regularExpression);
        }
        // Printed on every path that does not exit through error, including help mode.
        System.out.println("FI");
    }

    //Builds the error message depending on the kind of error
    public static String errorString(ERROR type,String error_string,String where, Parameters parameters) {
        // Every case returns directly. For example, USER with "bad input" gives "[USER] bad
        // input." (the prefix, the detail text and a trailing period).
        switch (type) {
            case PRECONDITION:
                return "[PRECONDITION] "+error_string+".";
            case INCONSISTENCY:
                return "[INCONSISTENCY] "+error_string+".";

            //In parser mode only the rejection is reported, otherwise the documentation is pointed out
            case PARSER_NFA:
                // parameters is dereferenced only in the three parser cases and in MEMORY; the
                // other kinds accept null, and the fallback call below relies on this. The
                // caller's error_string is dropped in the parser cases.
                if (parameters.isParser()) return "Rejected";
                else return "See documentation about NFA codification (option -r section 4).";
            case PARSER_PDA:
                if (parameters.isParser()) return "Rejected";
                else return "See documentation about PushDown Automata codification (option -r section 4).";
            case PARSER_TM:
                if (parameters.isParser()) return "Rejected";
                else return "See documentation about Turing Machine codification (option -r section 4).";

            case SYSTEM:
                return "[SYSTEM] "+error_string+".";
            case USER:
                return "[USER] "+error_string+".";
            case INPUT:
                return "[INPUT] "+error_string+".";

            //Out of memory: in conjecture mode the advice is printed, otherwise the abort message is returned
            case MEMORY:
                // The advice is written to standard output, while the returned text goes to the
                // caller, which through error means standard error.
                if (parameters.isConjecture()) {
                    System.out.println("Remember that you are in the conjecture mode (-x). You cannot consider this a definite answer! "+
                          "\n"+"But yes, I agree with you: the current human-computation model (like me) has some limitations (this is the current state of the art). ");
                      System.out.println("Although, I propose you four options:"+
                          "\n"+"  - Revise the tm design (i.e., programation error?)"+
                          "\n"+"\t- Reduce complexity order in this tm design (i.e., time problem?)"+
                          "\t - Verify that the input point doesn't belong to the function domain (i.e., formal proof of this 'undefined')"+
                          "\n"+"\t- Rest because you want this result (i.e., a voluntary undefined computation ;-)"+
                          "\n"+"You are welcome.");
                          return "[SYSTEM] "+error_string+".";
                 }
                 else return "[SYSTEM] "+error_string+"."+"Sorry. I've had to abort your computation without to know a definite solution. We have an abnormal situation. "+
                          "\n"+"I've been looking for more tape in your system but I cannot find it. I conjecture that you have a finite tape. "+
                          "\n"+"Don't worry! All people know: the Earth's resources are finite. "+"\n";
        }

        // Reached only by an ERROR constant with no case above. It recurses once with
        // INCONSISTENCY, which never reads parameters, so passing null is allowed.
        return errorString(ERROR.INCONSISTENCY,"Unexpected case",where+":error",null);
    }


    /**
     * Does nothing when print is false. Otherwise it writes the formatted message to standard
     * error and ends the JVM with status -1, so the caller never resumes. where is passed on, but
     * errorString uses it only in its fallback.
     */
    public static void error(ERROR type,String error_string,String where, Parameters parameters,boolean print) {
        if (print) {
            System.err.println(errorString(type,error_string,where,parameters));
            System.exit(-1);
        }
   }

}
