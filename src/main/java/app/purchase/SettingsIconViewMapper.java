package app.purchase;

import com.torverel.trumpet.ui.icon.TrumpetIconView;

import kotlin.jvm.functions.Function1;

import net.syvovel.relaxsounds.SettingsActivity;

/**
 * Adapts SettingsActivity.styleIcon to a Kotlin one-argument function. It keeps no
 * activity reference.
 */
public final class SettingsIconViewMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return SettingsActivity.styleIcon((TrumpetIconView) obj);
    }
}
