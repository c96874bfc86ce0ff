/*
 * Holds a SettingsActivity so a Kotlin callback taking only a RecyclerView can reach the static
 * styleRecyclerItem. A non-RecyclerView argument fails the cast, and styleRecyclerItem's result is
 * returned unchanged.
 */
package app.purchase;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

import net.syvovel.relaxsounds.SettingsActivity;

/**
 * Adapts SettingsActivity.styleRecyclerItem, passing the activity stored at construction with
 * the view.
 */
public final class SettingsRecyclerBinder implements Function1 {
    public final SettingsActivity activity;

    public SettingsRecyclerBinder(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return SettingsActivity.styleRecyclerItem(this.activity, (RecyclerView) obj);
    }
}
