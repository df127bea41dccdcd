/*
 * Models a Turing-machine tape as a growable list of characters plus a head index, starting as a
 * single blank cell. Input is inserted ahead of that blank, transitions overwrite the cell under
 * the head and then shift the head, and content, print and reset read or restore the list. Moves
 * report their outcome as an integer code rather than throwing.
 */
package core.Alfabets;

import core.Application;

import java.util.List;
import java.util.Vector;

public class Tape {

    /**
     * Outcome codes returned by moveTransition to tell the caller whether and how the head moved.
     */
    public static final int LEFT_MOVE_NO = -2;
    public static final int NO_MOVE = 0;
    public static final int LEFT_MOVE_YES = 2;
    public static final int RIGHT_MOVE_NO = -1;
    public static final int RIGHT_MOVE_YES = 1;
    public static final int UNKNOWN_MOVE = -10;

    private static final String SPAN_REDFI = "</span>";
    private static final String SPAN_REDINIT = "<span style=\"color: red\">";

    private List<Character> tape;
    /**
     * Index of the cell under the head; it stays in bounds because right moves append a blank
     * first and left moves stop at 0.
     */
    private int head = 0;


    public Tape() {
        // The initial blank gives read a valid cell at head 0 even for empty input.
        tape = new Vector<Character>() {{
            add(Alfabet.WHITE_SYMBOL);
        }};
    }

    public void initializeTape(String input) throws Exception {
        // Each character is inserted at its own index, ahead of the initial blank, so "ab" yields
        // [a, b, blank].
        for (int i = 0; i < input.length(); i++) {
            addSymbol(input.charAt(i), i);

        }

    }

    /**
     * Afegit a la posició i de la Tape
     *
     * @param symbol
     * @param i
     * @throws Exception
     */
    public void addSymbol(Character symbol, int i) throws Exception {
        try {
            if (tape.size() < i) {
                tape.add(symbol);
            }
            tape.add(i, symbol);
        } catch (OutOfMemoryError ex) {
            throw new Exception(Application.errorString(Application.ERROR.MEMORY, "Java Heap Space", "TAPE::ADDSymbol", null));
        }
    }

    public int head() {
        return head;
    }

    public boolean match(Character symbol) {
        // The joker matches whatever symbol is under the head.
        return symbol == Alfabet.JOKER_SYMBOL || read().equals(symbol);
    }

    private Character read() {
        return tape.get(head);
    }

    public Character preSymbol() {
        // At the left end there is no previous cell, so '\0' is returned instead.
        return head > 0 ? tape.get(head - 1): '\0';
    }

    public int moveTransition(char symbol, char movement) throws Exception {

        // A joker write leaves the current cell unchanged; otherwise the cell at head is replaced
        // by a remove and reinsert.
        if (symbol != Alfabet.JOKER_SYMBOL) {
            tape.remove(head);
            try {
                tape.add(head, symbol);
            } catch (OutOfMemoryError ex) {
                throw new Exception(Application.errorString(Application.ERROR.MEMORY, "Java Heap Space", "TAPE::moveTransition", null));
            }
        }
        switch (movement) {
            case '>': //right
                // A blank is appended on every right move so the new head index always exists;
                // e.g. [a, blank] with head 0, writing b and moving right, becomes [b, blank,
                // blank] with head 1.
                tape.add(Alfabet.WHITE_SYMBOL);
                head++;


                return RIGHT_MOVE_YES;
            case '<': //left
                // The left end is fixed: the head stays at 0 and the caller is told the move
                // failed.
                if (head == 0) {
                    return LEFT_MOVE_NO; //Can't move
                }

                head--;

                return LEFT_MOVE_YES;
            case '=': //no move
                return NO_MOVE;
            // A joker movement is treated the same as staying in place.
            case '*':
                return NO_MOVE;
            default:
                return UNKNOWN_MOVE;
        }
    }

    /**
     * @return String content
     */
    public String content(){
        int upper = (tape.size()) - 1;
        while (upper >= 0 && tape.get(upper) == Alfabet.WHITE_SYMBOL) upper--; // the blanks after the content
        if(upper == -1) return Alfabet.EMPTY_STR;
        String ret = "";

        for(Character aTape: tape.subList(0, upper + 1)){
            ret += aTape;
        }

        return ret;
    }

    public String print() {
        // print tape into a string
        String ret = "";
        for (int i = 0; i < tape.size(); i++) {
            // The head cell is wrapped in a red HTML span, and a '>' is appended after the last
            // cell.
            if (i == head) {
                ret += (SPAN_REDINIT + tape.get(i) + SPAN_REDFI);
            } else {
                ret += (tape.get(i));
            }
        }

        ret += '>';
        return ret;
    }

    @Override
    public String toString() {
        return "Tape " + tape + " Head: " + head + "tape size" + tape.size() + "\n";
    }

    public void reset() {
        head = 0;
        tape.clear();
        // Restores the single blank so the head at 0 again has a cell to read.
        tape.add(Alfabet.WHITE_SYMBOL);
    }
}
