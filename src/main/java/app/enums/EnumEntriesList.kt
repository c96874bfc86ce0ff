package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(
    private val entries: Array<T>
) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size
    /**
     * Reports both index and size, unlike the array's own exception.
     */
    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    /**
     * Returns `true` if the [element] is one of the entries.
     */
    override fun contains(element: T): Boolean =
        entries.getOrNull(element.ordinal) === element // identity check at the element's ordinal
    /**
     * A constant sits at its ordinal, so the lookup is constant time. Identity rejects an element
     * whose ordinal slot holds a different entry.
     */
    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * Returns an index of the [element] in the entries,
     * or `-1` if there's no such element in the entries.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
