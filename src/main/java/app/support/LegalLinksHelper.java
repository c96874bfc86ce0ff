/*
 * Enables tapping on the links that a text view already holds.
 */
package app.support;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Makes the terms-of-use and privacy-policy links in a text open when tapped.
 */
public final class LegalLinksHelper {

    private LegalLinksHelper() {
    }

    public static void applyLegalLinks(Activity activity, TextView textView) {
        // LinkMovementMethod makes link spans already in the text respond to taps; it adds no
        // links itself.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
