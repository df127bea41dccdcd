/*
 * Keeps the session's automaton and builds the PrimeFaces diagram model that draws it. print
 * parses source text with default parameters into automat and redraws; ParamsControllerView also
 * replaces automat and calls updateDiagram after each conversion. updateDiagram turns states into
 * vertices of a JUNG graph, positions them with a Fruchterman-Reingold layout, adds one element
 * per state, and merges all transitions between the same ordered pair of states into one labelled
 * connection. init must run before updateDiagram, because model is created there.
 */
package beans;

import core.Automat.Automat;
import core.ES.LecturaFitxer;
import core.ES.Parameters;
import core.Estats.State;
import core.Transicions.Transicio;

import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.visualization.VisualizationImageServer;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import org.primefaces.model.diagram.Connection;
import org.primefaces.model.diagram.DefaultDiagramModel;
import org.primefaces.model.diagram.DiagramModel;
import org.primefaces.model.diagram.Element;
import org.primefaces.model.diagram.connector.StateMachineConnector;
import org.primefaces.model.diagram.endpoint.BlankEndPoint;
import org.primefaces.model.diagram.endpoint.EndPoint;
import org.primefaces.model.diagram.endpoint.EndPointAnchor;
import org.primefaces.model.diagram.overlay.ArrowOverlay;
import org.primefaces.model.diagram.overlay.LabelOverlay;

/**
 * Class to display macine with Primefaces Library
 */
@ManagedBean(name = "diagramStateMachineView")
@SessionScoped
public class StateMachineControllerView {

    protected DefaultDiagramModel model;
    protected Automat automat;


    /**
     * Method to print Automata
     * @param fileName Name of File
     * @param content Source
     */
    public void print(String fileName, String content) {

        if(!Objects.equals(content, "")) {

            Parameters parameters = Parameters.DEFAULT( fileName );

            // automat is cleared before parsing, so if parsing throws, no machine remains and the
            // diagram is not redrawn.
            automat = null;

            try {
                automat = new LecturaFitxer().LecturaContent(parameters, content);
                updateDiagram();
            } catch (Exception e) {
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,"Error Compile", e.getMessage());
                FacesContext.getCurrentInstance().addMessage(null, msg);
            }
        }
    }

    /**
     * KEY object, identifies a pair of origin and destination states so that all
     * transitions between the same two states are aggregated into one.
     * For example: two transitions Q0 -> Q1 are shown as a single connection Q0 -> Q1.
     */
    private static class KEY {

        private State fromState;
        private State toState;

        public KEY(State fromState, State toState) {
            this.fromState = fromState;
            this.toState = toState;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof KEY)) return false;
            KEY key = (KEY) o;
            // Equality is by the ordered pair (fromState, toState) using State.equals, with
            // null-safe checks, so Q0 -> Q1 and Q1 -> Q0 are different keys.
            return (fromState != null ? fromState.equals( key.fromState ) : key.fromState == null) && (toState != null ? toState.equals( key.toState ) : key.toState == null);
        }

        @Override
        public int hashCode() {
            // Combines the two state hashes in the same 31 * h pattern that equals compares, so
            // keys that are equal always hash alike.
            int result = fromState != null ? fromState.hashCode() : 0;
            result = 31 * result + (toState != null ? toState.hashCode() : 0);
            return result;
        }
    }

    /**
     * Method aggregates transitions than appears a lot of times to simplify the graph.
     * @return A hashMap with all transitions. If the Key is repeated, it's aggregate the transitions to be one.
     */
    private Map<KEY, String> aggregateTransicions() {
        Map<KEY,String> transitions = new HashMap<>();

        for(Map.Entry<State, List<Transicio>> me : automat.getDelta().entrySet() ){
            for(Transicio tran : me.getValue()) {
                KEY key = new KEY(tran.getOrigen(), tran.getDesti());
                if (transitions.containsKey(key)) {
                    // Labels for the same pair are joined with an HTML line break, in the order
                    // getDelta yields them; for example, transitions labelled a and b from Q0 to
                    // Q1 become "a<br/>b".
                    transitions.put(key,transitions.get(key)+"<br/>"+tran.printGUI());
                }
                else {
                    transitions.put(key,tran.printGUI());
                }
            }
        }
        return transitions;
    }

    private static Graph<State, Transicio> initGraph(Automat nfa) {
        Graph<State, Transicio> g2 = new DirectedSparseGraph<>();

        for(State state : nfa.getQ() ){
            g2.addVertex(state);
        }

        for(Map.Entry<State, List<Transicio>> me : nfa.getDelta().entrySet() ){
            for(Transicio transicio : me.getValue()){
                // The edge source is the delta map key, not the transition's own origin; the graph
                // is used only to compute the layout.
                g2.addEdge(transicio, me.getKey(), transicio.getDesti(), EdgeType.DIRECTED);
            }
        }

        return g2;
    }

    private static Connection createConnection( EndPoint from, EndPoint to, String label, StateMachineConnector nou) {
        Connection conn;

        if( nou != null) {
            // With a null connector, the connection falls back to the model's default connector
            // set in init.
            conn = new Connection(from, to, nou );
        }
        else {
            conn = new Connection(from, to );
        }

        conn.getOverlays().add(new ArrowOverlay(10, 10, 1, 2));

        if (label != null) {
            // The label sits at position 0.5, the middle of the connection, with the flow-label
            // style class.
            conn.getOverlays().add(new LabelOverlay(label, "flow-label", 0.5));
        }

        conn.setDetachable(true);

        return conn;
    }

    protected static EndPoint createDotEndPoint(EndPointAnchor anchor) {
        return new BlankEndPoint(anchor);
    }

    /**
     * Method updates Diagram.
     */
    public void updateDiagram() {

        // The model is cleared first, so repeated calls replace the old drawing instead of adding
        // to it; automat must be non-null here.
        model.clear();

        //Usa l'Algorisme de FRLayout de la llibreria Jung
        Graph<State, Transicio> graph = initGraph( automat );
        FRLayout<State, Transicio> layout = new FRLayout(graph);
        layout.setRepulsionMultiplier(0.5);

        // The image server is built around the layout with an 800x600 size; the instance itself is
        // not stored.
        new VisualizationImageServer(layout, new Dimension(800, 600));

        Map<State, Element> mappingElement = new HashMap<>();

        for(State state : automat.getQ()){

            double x = Math.round( layout.getX(state));
            double y = Math.round( layout.getY(state));

            // Positions are rounded and clamped to x >= 0 and y >= 65; for example, a layout point
            // (-12.4, 30.6) becomes (0, 65). The doubles print as "0.0px" and "65.0px".
            x = x < 0 ? 0 : x;
            y = y < 65 ? 65 : y;

            Element element =  new Element(state.getNom(), x+"px", y+"px");
            // Endpoint 0 (AUTO_DEFAULT) carries connections between different states, and endpoint
            // 1 (TOP) carries self-loops; the connection code below relies on this order.
            element.addEndPoint(createDotEndPoint(EndPointAnchor.AUTO_DEFAULT));
            element.addEndPoint(createDotEndPoint(EndPointAnchor.TOP));

            // The final-state style takes precedence, so a state that is both initial and final is
            // drawn only as final.
            if (automat.getFinalStates().contains(state) ) {
                element.setStyleClass("finish-node");
            } else if (automat.getInitState().equals(state) ) {
                element.setStyleClass("ui-diagram-element start-node");
            }
            element.setDraggable( true );

            mappingElement.put(state, element);
            model.addElement(element);
        }

        //printAggregateTransicions
        Map<KEY,String> prinTransicions = aggregateTransicions();

        int curviness;

        for(Map.Entry<KEY, String> me : prinTransicions.entrySet()){
            // A self-loop is attached to the TOP endpoint at both ends and gets the default
            // connector.
            if(me.getKey().fromState.equals( me.getKey().toState )) //Loop
            {
                model.connect(createConnection( mappingElement.get( me.getKey().fromState ).getEndPoints().get(1),
                        mappingElement.get( me.getKey().toState ).getEndPoints().get(1), "<p>" + me.getValue() + "</p>", null));
            }
            else
            {
                // Curvature comes from the unrounded layout x positions, so the two directions
                // between a pair bend to opposite sides.
                curviness = getCurviness( layout.getX( me.getKey().fromState) , layout.getX( me.getKey().toState));
                StateMachineConnector nou = new StateMachineConnector();
                nou.setCurviness( curviness );

                model.connect(createConnection( mappingElement.get( me.getKey().fromState ).getEndPoints().get(0),
                        mappingElement.get( me.getKey().toState ).getEndPoints().get(0), "<p>" + me.getValue() + "</p>", nou));
            }
        }
    }

    private static int getCurviness( double x, double x2){

        // Returns 15 when the source lies strictly left of the target; otherwise, including equal
        // x, it returns -15.
        if( x <  x2  ){
            return  15;
        }
        else {
            return -15;
        }

    }

    @PostConstruct
    public void init() {
        model = new DefaultDiagramModel();
        // A maximum of -1 lifts the per-endpoint connection limit, because every state may have
        // many incoming and outgoing transitions.
        model.setMaxConnections(-1);
        // The model disallows detaching connections, while createConnection marks each connection
        // detachable.
        model.setConnectionsDetachable(false);

        StateMachineConnector connector = new StateMachineConnector();
        connector.setOrientation(StateMachineConnector.Orientation.ANTICLOCKWISE);
        connector.setPaintStyle("{strokeStyle:'#7D7463',lineWidth:1}");
        model.setDefaultConnector(connector);
    }

    public DiagramModel getModel() {
        return model;
    }

    public Automat getAutomat() {
        return automat;
    }
}
