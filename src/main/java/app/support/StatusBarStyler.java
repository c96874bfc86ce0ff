/*
 * Sets an activity window's status bar from a colour resource. apply and applyColor only forward
 * to setStatusBarColor.
 */
package app.support;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Colours a screen's status bar.
 */
public final class StatusBarStyler {

    private StatusBarStyler() {
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // The resource id is turned into a colour int first, because the window takes a colour
        // value.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void apply(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public static void applyColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }
}
