/*
 * Marker row for the settings header that leads the sound list.
 */
package app.sounds.items

object HeaderItem : ListItem()
