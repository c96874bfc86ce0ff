/*
 * Lists the two promo layouts and maps their string values back to them.
 */
package layout

/**
 * Where a promo is shown; value is what arguments and analytics carry.
 */
enum class LayoutType(val value: String) {
    CAROUSEL("carousel"),
    NEWSFEED("newsfeed");

    companion object {
        /**
         * Null or an unknown string gives null rather than throwing.
         */
        fun fromString(value: String?): LayoutType? = values().firstOrNull { it.value == value }
    }
}
