/*
 * Holds one integer resource id, assigned once in the static initializer.
 */
package billing;

public final class IconResIds {
    public static final int resId;

    static {
        resId = 2131165884;
    }
}
