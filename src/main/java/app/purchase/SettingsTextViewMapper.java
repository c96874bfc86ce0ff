package app.purchase;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import net.syvovel.relaxsounds.SettingsActivity;

/**
 * Adapts SettingsActivity.styleText to a Kotlin one-argument function. It holds no
 * activity reference.
 */
public final class SettingsTextViewMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return SettingsActivity.styleText((TextView) obj);
    }
}
