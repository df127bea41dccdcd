/*
 * Pushdown automaton transition: besides its two states it holds a symbol to read, one to pop and
 * one to push, and getOperacio and setOperacio work on the read symbol.
 */
package core.Transicions;

public class Transicio_PDA extends Transicio{

    private String charaterToRead;
    private String charaterToPop;
    private String charaterToPush;

    public String getOperacio() {
        return charaterToRead;
    }

    public void setOperacio(String c) {
        charaterToRead = c;
    }

    public String getCharaterToPop() {
        return charaterToPop;
    }

    public void setCharaterToPop(String charaterToPop) {
        this.charaterToPop = charaterToPop;
    }

    public String getCharaterToPush() {
        return charaterToPush;
    }

    public void setCharaterToPush(String charaterToPush) {
        this.charaterToPush = charaterToPush;
    }

    @Override
    public String toString() {
        // Read and pop symbols are joined with no separator; q0 to q1 reading a, popping Z and
        // pushing AZ gives a line break followed by [q0|aZ]=[q1|AZ].
        return "\n[" + getOrigen().getNom() + '|' + charaterToRead + charaterToPop +
                "]=[" + getDesti().getNom() + '|' + charaterToPush + ']';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transicio_PDA)) return false;
        if (!super.equals(o)) return false;

        Transicio_PDA that = (Transicio_PDA) o;

        if (!charaterToRead.equals(that.charaterToRead)) return false;
        if (!getCharaterToPop().equals(that.getCharaterToPop())) return false;
        return getCharaterToPush().equals(that.getCharaterToPush());

    }

    /**
     * hashCode calls a method on all three symbols, so each must be set.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + charaterToRead.hashCode();
        result = 31 * result + getCharaterToPop().hashCode();
        result = 31 * result + getCharaterToPush().hashCode();
        return result;
    }

    @Override
    public String printGUI() {
        // Prints read,pop->push with each dot turned into the backslash-u03B5 text; for example,
        // a,Z->AZ.
        return getOperacio().replace(".","\\u03B5")+","+getCharaterToPop().replace(".","\\u03B5")+"->"+getCharaterToPush().replace(".","\\u03B5");
    }
}
