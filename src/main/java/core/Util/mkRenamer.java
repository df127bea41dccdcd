/*
 * Hands out increasing integers from one static counter shared by all callers.
 */
package core.Util;

public class mkRenamer {
    private static int i = 0;

    public static void clear() {
        i = 0;
    }

    /**
     * Increments before returning, so after clear the first value is 1.
     */
    public static int next() {
        i++;
        return i;
    }
}
