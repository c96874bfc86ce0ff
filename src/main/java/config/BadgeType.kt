/*
 * Lists the two badges the first subscription option can carry.
 */
package config

/** The badge on the first option. */
enum class BadgeType {
    DISCOUNT_PERCENTAGE,
    MOST_POPULAR,
}
