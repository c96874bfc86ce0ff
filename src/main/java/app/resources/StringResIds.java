/*
 * Gives two int resource ids as compile-time constants, lower value first.
 */
package app.resources;

public final class StringResIds {

    /**
     * Resource ids
     */
    public static final int firstStringResId = 2132017544;
    public static final int secondStringResId = 2132017818;

}
