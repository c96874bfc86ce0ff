/*
 * Holds two integer resource ids, both set when the class initializes.
 */
package billing;

public final class StringResIds {
    public static final int firstResId;
    public static final int secondResId;

    static {
        firstResId = 2131558607;
        secondResId = 2131558608;
    }
}
