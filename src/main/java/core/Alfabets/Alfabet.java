package core.Alfabets;

import core.Application;
import core.errors.ComputarException;

import java.util.List;
import java.util.Vector;

/**
 * Symbols are kept in insertion order in a list, so duplicates are possible; membership is decided
 * by Character equality.
 */
public class Alfabet {
    public static final String EPSILON = ".";
    public static final char COMPLEMENTARY_SYMBOL = '@';
    public static final Character JOKER_SYMBOL = '*';
    public static final String EMPTY_STR = "";
    public static final Character WHITE_SYMBOL = ' ';
    public static final String EMPTY_SET = "$";
    public static final String UNDEFINED_STR = "UNDEFINED";

    public List<Character> listSymbols = new Vector<>();

    // constructor principal
    public Alfabet(String substring) {
        for (int i = 0; i < substring.length(); i++) {
            addSymbol(substring.charAt(i));
        }
    }

    // (constructor buit)
    public Alfabet() {
    }

    // Constructor per copia
    public Alfabet(Alfabet sigma) {
        // Copies the elements, so later changes to sigma's list do not reach this alphabet.
        listSymbols.addAll(sigma.getListSymbols());
    }

    /**
     * Afegir un Symbol a l'Alfabet
     * @param symbol
     */
    public void addSymbol(Character symbol) {
        listSymbols.add(symbol);
    }

    public boolean deleteSymbol(Character symbol) {
        // The Character argument selects List.remove(Object), which drops only the first
        // occurrence and returns false if the symbol is absent.
        return listSymbols.remove(symbol);
    }

    public List<Character> getListSymbols() {
        return listSymbols;
    }

    /**
     * Validar una paraula, tots els Symbols de la paraula han de ser permesos
     * @param mot
     * @return
     * @throws ComputarException
     */
    public boolean validate(String mot) throws ComputarException {
        // Never returns false: an empty word passes, and the first foreign symbol throws.
        for (int i = 0; i < mot.length(); i++) {
            if (!contains(mot.charAt(i))) {
                throw new ComputarException(Application.errorString(Application.ERROR.INPUT, "El Symbol " + mot.charAt(i) + " no és d'aquest Alfabet", "INPUT", null));
            }
        }
        return true;
    }

    /**
     * Si el Symbol s'exerceix com a valid en l'Alfabet
     * @param c
     * @return
     */
    public boolean contains(char c) {
        return listSymbols.contains(c);
    }

    public boolean isEmpty() {
        return listSymbols.isEmpty();
    }

    @Override
    public String toString() {
        String ret = "Alfabet{" +
                "listSymbols=";

        for(Character s : listSymbols){
            ret += s.toString();
        }
        ret += '}';

        return ret;
    }


}
