/*
 * Loads an NFA file, given as the first argument or a default path, and shows its state graph in a
 * window. Each state name becomes a vertex and each transition a directed edge, laid out with the
 * Kamada-Kawai algorithm.
 */
package core;

import core.Automat.NFA;
import core.ES.LecturaFitxer;
import core.ES.Parameters;
import core.Estats.State;
import core.Transicions.Transicio;

import edu.uci.ics.jung.algorithms.layout.KKLayout;
import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.visualization.VisualizationImageServer;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class JungExample1 {
    public static void main(String[] args) throws Exception {
        Parameters parameters = Parameters.DEFAULT(args.length > 0 ? args[0] : "C:\\Users\\exampleuser.EXAMPLE\\Documents\\tfg\\nfatodfa\\example.nfa");
        NFA nfa = (NFA) new LecturaFitxer().Lectura(parameters,true);

        DirectedSparseGraph<String,String> g = new DirectedSparseGraph<>();
        for(State state : nfa.getQ()){
            g.addVertex(state.getNom());
        }


        // Edge ids must be unique, so a counter names them; the pre-increment makes the first id
        // E1, then E2 and so on.
        int i = 0;
        for (Map.Entry<State, List<Transicio>> me : nfa.getDelta().entrySet()) {
            for(Transicio transicio : me.getValue()){
                g.addEdge("E" + ++i, transicio.getOrigen().getNom(), transicio.getDesti().getNom());
            }
        }

        VisualizationImageServer<String, String> vs = new VisualizationImageServer<String, String>(new KKLayout(g), new Dimension(600, 600));

        JFrame frame = new JFrame();
        frame.getContentPane().add(vs);
        // Closing the window ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
