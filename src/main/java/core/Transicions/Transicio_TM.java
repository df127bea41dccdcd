/*
 * Turing machine transition: besides its two states it holds a read symbol, a write symbol and a
 * move, all as strings. getOperacio and setOperacio act on the read symbol, the same field as
 * getReading and setReading.
 */
package core.Transicions;

public class Transicio_TM extends Transicio {
    private String reading;
    private String writing;
    private String moving;


    /**
     * The copy gets the same origin and destination State objects as the source. The strings are
     * shared by reference too, which String immutability makes no different from a copy.
     */
    public Transicio_TM(Transicio_TM tran) {
        super(tran.getOrigen(), tran.getDesti());
        reading = tran.reading;
        writing = tran.writing;
        moving = tran.moving;
    }

    public Transicio_TM() {
    }

    @Override
    public String toString() {
        // Unlike the NFA and PDA forms, the line break comes last: [q0|a]=[q1|b|R] followed by a
        // newline.
        return "[" + getOrigen().getNom() + "|" + reading + "]=[" + getDesti().getNom() + "|" + writing + "|" + moving + "]\n";
    }

    @Override
    public String getOperacio() {
        return reading;
    }

    @Override
    public void setOperacio(String c) {
        reading = c;
    }

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public String getMoving() {
        return moving;
    }

    public void setMoving(String moving) {
        this.moving = moving;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transicio_TM)) return false;
        if (!super.equals(o)) return false;

        Transicio_TM that = (Transicio_TM) o;

        if (!getReading().equals(that.getReading())) return false;
        if (!getWriting().equals(that.getWriting())) return false;
        return getMoving().equals(that.getMoving());

    }

    @Override
    public int hashCode() {
        // reading, writing and moving each have hashCode called on them, so all three must be set.
        int result = super.hashCode();
        result = 31 * result + getReading().hashCode();
        result = 31 * result + getWriting().hashCode();
        result = 31 * result + getMoving().hashCode();
        return result;
    }

    @Override
    public String printGUI() {
        return getOperacio().replace(".","\\u03B5")+","+getWriting().replace(".","\\u03B5")+"->"+getMoving().replace(".","\\u03B5");
    }
}
