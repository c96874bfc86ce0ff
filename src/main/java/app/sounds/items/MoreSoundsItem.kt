/*
 * Marker row for the more-apps entry that ends the sound list.
 */
package app.sounds.items

object MoreSoundsItem : ListItem()
