/*
 * Base of every automaton transition: it links an origin state to a destination state and leaves
 * the label, its text and its display form to subclasses.
 */
package core.Transicions;

import core.Estats.State;

public abstract class Transicio {
    private State origen;
    private State desti;

    public Transicio(State origen, State desti){
        this.origen = origen;
        this.desti = desti;
    }

    public Transicio(){}

    public State getOrigen() {
        return origen;
    }

    public void setOrigen(State origen) {
        this.origen = origen;
    }

    public State getDesti() {
        return desti;
    }

    public void setDesti(State desti) {
        this.desti = desti;
    }

    public void addOrigen(State estat){ origen = estat;}

    public void addDesti(State estatdesti) { desti=estatdesti; }

    public abstract String toString();

    public abstract String getOperacio();

    public abstract void setOperacio(String c);

    /**
     * True only when both end states report empty.
     */
    public boolean isEmpty(){
        return this.origen.isEmpty() && this.desti.isEmpty();
    }

    /**
     * Equality uses only the two states, so both must be set; subclasses add their label fields on
     * top of this check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transicio)) return false;

        Transicio transicio = (Transicio) o;

        if (!getOrigen().equals(transicio.getOrigen())) return false;
        return getDesti().equals(transicio.getDesti());

    }

    @Override
    public int hashCode() {
        // The hash is 31 times the origin hash plus the destination hash.
        int result = getOrigen().hashCode();
        result = 31 * result + getDesti().hashCode();
        return result;
    }

    public abstract String printGUI();

}
