package core.Regexp;

import java.util.Stack;

/**
 * Passa una expressió regular de notació infixa a postfixa: | unió, _ concatenació, * estrella,
 * ( ) agrupació i qualsevol altre caràcter és un literal (. és la paraula buida)
 */
public class PostFix {

    public static String in2post(String infix) {
        // la concatenació per juxtaposició, com ((a)(b)*), es fa explícita amb _
        String explicit = "";
        for (int i = 0; i < infix.length(); i++) {
            char c = infix.charAt(i);
            if (i > 0 && !isOpening(infix.charAt(i - 1)) && isOperand(c)) {
                explicit += RegExpression.CONCATENATION;
            }
            explicit += c;
        }

        String postfix = "";
        Stack<Character> operators = new Stack<>();
        for (char c : explicit.toCharArray()) {
            if (c == '(') {
                operators.push(c);
            } else if (c == ')') {
                while (operators.peek() != '(') postfix += operators.pop();
                operators.pop();
            } else if (precedence(c) > 0) {
                while (!operators.empty() && precedence(operators.peek()) >= precedence(c)) postfix += operators.pop();
                operators.push(c);
            } else {
                postfix += c;
            }
        }
        while (!operators.empty()) postfix += operators.pop();
        return postfix;
    }

    // l'estrella lliga més que la concatenació i la concatenació més que la unió
    private static int precedence(char c) {
        switch (c) {
            case RegExpression.STAR:
                return 3;
            case RegExpression.CONCATENATION:
                return 2;
            case RegExpression.UNION:
                return 1;
            default:
                return 0;
        }
    }

    // després d'aquests caràcters no hi pot haver concatenació implícita
    private static boolean isOpening(char c) {
        return c == '(' || c == RegExpression.UNION || c == RegExpression.CONCATENATION;
    }

    // un literal o un parèntesi obert comença un nou operand
    private static boolean isOperand(char c) {
        return c == '(' || (c != ')' && precedence(c) == 0);
    }
}
