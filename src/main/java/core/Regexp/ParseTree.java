/*
 * Represents a regular expression as a binary tree: leaves carry one character, inner nodes carry
 * a union, concatenation or star with their operands as children, and an Empty node stands alone.
 * toString rebuilds a fully bracketed infix text from the tree.
 */
package core.Regexp;

public class ParseTree {
    private TypeOperation operation;
    private char data;
    private ParseTree leftChild;
    private ParseTree rightChild;

    public ParseTree(TypeOperation typeOperation) {
        this.operation = typeOperation; //per l'empty
    }

    /**
     * Sets only the character; the operation stays null until setOperation is called, and until
     * then toString returns the empty string.
     */
    public ParseTree(Character data) {
        this.data = data;
    }

    public ParseTree(TypeOperation operation, ParseTree leftchild, ParseTree rightchild) {
        this.operation = operation;
        this.leftChild = leftchild;
        this.rightChild = rightchild;
    }

    public boolean isEmpty() {
        return this.operation == TypeOperation.Empty;
    }

    @Override
    public String toString() {
        if (TypeOperation.Char == this.operation) {
            return this.data + "";
        } else if (TypeOperation.Concatenation == this.operation) {
            return '(' + this.leftChild.toString() + '.' + this.rightChild.toString() + ')';
        } else if (TypeOperation.Union == this.operation) {
            return '(' + this.leftChild.toString() + '|' + this.rightChild.toString() + ')';
        } else if (TypeOperation.Star == this.operation) {
            // Star reads only the left child, so a union of a with the star of b prints as
            // (a|(b*)).
            return '(' + this.leftChild.toString() + "*)";
        } else
            return "";
    }

    public void setRootVal(char rootVal) {
        this.data = rootVal;
    }

    public void setOperation(TypeOperation operation) {
        this.operation = operation;
    }

    public ParseTree getLeftChild() {
        return leftChild;
    }

    public ParseTree getRighChild() {
        return rightChild;
    }

    public TypeOperation getOperation() {
        return operation;
    }

    public char getData() {
        return data;
    }
}
