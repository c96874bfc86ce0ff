package app.enums

/**
 * A read-only list of the entries of the enum class [E].
 *
 * @param E the enum entries element type.
 */
public sealed interface EnumEntries<E : Enum<E>> : List<E>
