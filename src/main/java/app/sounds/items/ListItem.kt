/*
 * Closed set of row kinds that the sound list adapter can show.
 */
package app.sounds.items

sealed class ListItem
