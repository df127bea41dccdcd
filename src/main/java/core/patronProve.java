/*
 * Parses one Turing machine file, given as the first argument or a default path, to check that it
 * loads; the result is discarded and nothing is computed.
 */
package core;

import core.ES.LecturaFitxer;
import core.ES.Parameters;

public class patronProve {

    public static void main(String[] args) throws Exception {

        Parameters parameters = Parameters.DEFAULT(args.length > 0 ? args[0] : "/Users/exampleuser/Documents/tfg/Web/src/main/resources/exampleAutomat/a*i_b*j_c*ij_d.tm");
        LecturaFitxer lecturaFitxer = new LecturaFitxer();
        lecturaFitxer.Lectura(parameters,true);
    }

}
