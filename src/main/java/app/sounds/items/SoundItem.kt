/*
 * Row that wraps one SoundEntry, shown as a sound card.
 */
package app.sounds.items

import data.SoundEntry

data class SoundItem(
    val scene: SoundEntry
) : ListItem()
