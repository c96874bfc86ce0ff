/*
 * Stateless Function0 whose invoke returns whatever SoundActivity.invokeAdDismissed returns.
 */
package app.purchase;

import kotlin.jvm.functions.Function0;

import net.syvovel.relaxsounds.SoundActivity;

public final class SoundActivityProvider implements Function0 {
    @Override
    public final Object invoke() {
        return SoundActivity.invokeAdDismissed();
    }
}
