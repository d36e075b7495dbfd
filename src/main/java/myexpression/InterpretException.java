/*
 * Checked exception MyExpression throws for evaluation errors when noMessage is true.
 */
package myexpression;

public class InterpretException extends Exception {
    /**
     * Package-private, so only code in package myexpression can construct it.
     */
    InterpretException(String string) {
        super(string);
    }
    
    InterpretException() {
        super();
    }
}
