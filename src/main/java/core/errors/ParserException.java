/*
 * Checked exception carrying only the message passed by the thrower.
 */
package core.errors;

public class ParserException extends Exception {

    public ParserException(String s) {
        super(s);
    }

}
