/*
 * Colours are strings that the modal converts with toColor, defaulting to white text on a black
 * background. cornerRadius is in dp, and zero or less gives a flat fill.
 */
package io.torverel.marketing.promo.model

/**
 * A button of the marketing modal. Its action tells whether it purchases the promo product (the
 * default), opens its URL or closes the modal.
 */
data class ModalButton(
    val text: String? = null,
    val textColor: String? = null,
    val backgroundColor: String? = null,
    val cornerRadius: Int? = null,
    val action: String? = null,
    val actionUrl: String? = null
) {
    companion object {
        enum class Action(val value: String) {
            PURCHASE_PRODUCT("purchase_product"),
            OPEN_URL("open_url"),
            CLOSE("close")
        }
    }
}
