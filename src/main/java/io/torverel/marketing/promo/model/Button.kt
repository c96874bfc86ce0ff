/*
 * Deserialized as part of Promo, so every field is null when its key is absent. Action.value holds
 * the strings that action is compared with.
 */
package io.torverel.marketing.promo.model

/**
 * A button of the promo screen. Without an action, the screen's default for that button applies.
 */
data class Button(
    val text: String? = null,
    val textColor: String? = null,
    val backgroundColor: String? = null,
    val cornerRadius: Int? = null,
    val action: String? = null,
    val actionUrl: String? = null
) {
    companion object {
        enum class Action(val value: String) {
            OPEN_URL("open_url"),
            PURCHASE_PRODUCT("purchase_product")
        }
    }
}
