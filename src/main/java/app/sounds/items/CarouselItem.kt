/*
 * Marker row that places the promotional carousel in the sound list.
 */
package app.sounds.items

object CarouselItem : ListItem()
