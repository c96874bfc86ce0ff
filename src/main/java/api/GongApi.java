/*
 * Declares the gong's availability, its sound as a resource id, its on switch and its lead time in
 * minutes.
 */
package api;

/**
 * The gong that sounds a set time before the sleep timer ends.
 */
public interface GongApi {
    boolean isAvailable();

    void saveGongSound(int resId);

    boolean isGongEnabled();

    void setGongTime(int minutes);
}
