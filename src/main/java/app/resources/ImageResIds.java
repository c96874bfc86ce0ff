/*
 * Gives four int resource ids as compile-time constants, their values rising in declaration order.
 */
package app.resources;

public final class ImageResIds {

    /**
     * Resource ids
     */
    public static final int firstImageResId = 2131231186;
    public static final int secondImageResId = 2131231296;
    public static final int thirdImageResId = 2131231666;
    public static final int fourthImageResId = 2131231667;

}
