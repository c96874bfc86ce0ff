/*
 * Builds the sound list in display order: a header, then one SoundItem per loaded effect, then a
 * more-apps row if it is enabled, with a carousel inserted early when an interstitial is ready.
 */
package app.sounds.items

import app.setup.AppInitializer
import net.syvovel.relaxsounds.modules.ModulesManager
import subscription.SubscriptionState

object ListItemsBuilder {


    fun build(): List<ListItem> =
        mutableListOf<ListItem>().apply {

            add(HeaderItem)


            ModulesManager.getInstance().effects.effects
                .forEach { scene ->
                    add(SoundItem(scene))
                }

            // Placed after the header and the first three scenes.
            if (AppInitializer.isInterstitialReady)
                // This insert needs at least three scenes already in the list, or add throws
                // IndexOutOfBoundsException.
                add(4, CarouselItem)

            if (SubscriptionState.isMoreAppsEnabled())
                add(MoreSoundsItem)
        }
}
