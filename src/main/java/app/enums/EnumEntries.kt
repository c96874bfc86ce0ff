package app.enums

/**
 * A read-only list of the entries of the enum class [E].
 *
 * @param E the enum entries element type.
 */
public sealed interface EnumEntries<E : Enum<E>> : List<E>

/**
 * Returns an [EnumEntries] list backed by the given [entries] array,
 * in the order of that array.
 */
public fun <E : Enum<E>> enumEntries(
    entries: Array<E>
): EnumEntries<E> = EnumEntriesList(entries)
