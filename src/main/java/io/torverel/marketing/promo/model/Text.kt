package io.torverel.marketing.promo.model

/**
 * A text of a promo: its string, colours and, for links, the URL it opens.
 */
data class Text(
    val text: String? = null,
    val color: String? = null,
    val backgroundColor: String? = null,
    val url: String? = null
)
