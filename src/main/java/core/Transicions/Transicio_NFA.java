/*
 * Transition of a nondeterministic automaton, labelled with one string that is compared and hashed
 * along with its two states.
 */
package core.Transicions;

import core.Estats.State;

public class Transicio_NFA extends Transicio{
    private String operacio;

    public Transicio_NFA(){}

    public Transicio_NFA(State origen, State desti, String c) {
        super(origen,desti);
        operacio = c;
    }

    @Override
    public String toString() {
        // The text begins with a line break; for example, q0 to q1 on a gives a line break
        // followed by [q0|a]=[q1].
        return "\n[" + getOrigen().getNom() + '|' + operacio +
                "]=[" + getDesti().getNom() + ']';
    }
    @Override
    public String getOperacio() {
        return operacio;
    }

    @Override
    public void setOperacio(String operacio) {
        this.operacio = operacio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transicio_NFA)) return false;
        if (!super.equals(o)) return false;

        Transicio_NFA that = (Transicio_NFA) o;

        return getOperacio().equals(that.getOperacio());

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getOperacio().hashCode();
        return result;
    }

    @Override
    public String printGUI() {
        // Each dot becomes the literal text backslash-u03B5, since the doubled backslash keeps it
        // from being read as an escape.
        return operacio.replace(".","\\u03B5");
    }
}
