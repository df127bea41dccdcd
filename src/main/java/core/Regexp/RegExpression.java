/*
 * Holds regular expression text and turns it into an NFA by way of postfix form and a parse tree.
 */
package core.Regexp;

import core.Automat.NFA;
import core.BasicOperations.BasicOperations;

public class RegExpression {
    public static final char UNION = '|';
    public static final char CONCATENATION = '_';
    public static final char STAR = '*';

    private String regexp;
    private ParseTree parseTree;

    public RegExpression(String expression) {
        this.regexp = expression;
    }

    public NFA regex2NFA() {
        // The infix text becomes postfix first, the parse tree is built from it and stored, and
        // only then is this object handed to the NFA construction; getParseTree returns null
        // before the first call.
        String in2post = PostFix.in2post(this.regexp);
        parseTree = reg2parseTree(in2post);
        return BasicOperations.regex2NFA(this);
    }

    private ParseTree reg2parseTree(String in2post) {
        return BasicOperations.regex2parseTree(in2post);
    }

    @Override
    public String toString() {
        return "RegExpression{" +
                "regexp='" + regexp + '\'' +
                ", parseTree=" + parseTree +
                '}';
    }

    public String getString() {
        return regexp;
    }

    public ParseTree getParseTree() {
        return parseTree;
    }
}
