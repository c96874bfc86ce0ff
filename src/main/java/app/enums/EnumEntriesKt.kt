package app.enums

/**
 * Returns an [EnumEntries] list backed by the given [entries] array,
 * in the order of that array.
 */
public fun <E : Enum<E>> enumEntries(
    entries: Array<E>
): EnumEntries<E> = EnumEntriesList(entries)
