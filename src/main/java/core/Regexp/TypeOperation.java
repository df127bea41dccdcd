/*
 * Node kinds for ParseTree: three operators, empty expression, a character.
 */
package core.Regexp;

public enum TypeOperation {
    Union,
    Concatenation,
    Star,
    Empty,
    Char
}
