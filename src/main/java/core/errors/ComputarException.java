/*
 * Checked exception with the four usual constructors, each passing its message and/or cause
 * straight to Exception.
 */
package core.errors;

public class ComputarException extends Exception {

    public ComputarException() {
        super();
    }

    public ComputarException(String s) {
        super(s);
    }

    public ComputarException(String s, Throwable cause){
        super(s,cause);
    }

    public ComputarException(Throwable cause) {
         super(cause);
     }

}
