/*
 * Holds the carousel title and the fallback colours for message views. There are styles for the
 * collapsed card and a separate expanded style with its own title, subtitle, message and button
 * colours.
 */
package com.torverel.trumpet.model

/**
 * The server's config file: the carousel title and the colours used where a promo sets none.
 * Every field has a default, so a partial file keeps the defaults for what it leaves out.
 */
data class GlobalConfig(
    val carouselTitle: Title = Title(),
    val title: TextStyle = TextStyle(HexColor("#FFFFFF")),
    val subtitle: TextStyle = TextStyle(HexColor("#E0E0E0")),
    val ctaButton: ButtonStyle = ButtonStyle(),
    val expanded: ExpandedStyle = ExpandedStyle()
) {
    data class Title(val text: String = "")

    data class TextStyle(val textColor: HexColor = HexColor("#212121"))

    data class ButtonStyle(
        val textColor: HexColor = HexColor("#FFFFFF"),
        val backgroundColor: HexColor = HexColor("#2E7D32")
    )

    data class ExpandedStyle(
        val title: TextStyle = TextStyle(),
        val subtitle: TextStyle = TextStyle(HexColor("#616161")),
        val message: TextStyle = TextStyle(HexColor("#424242")),
        val ctaButton: ButtonStyle = ButtonStyle()
    )

    companion object {
        /**
         * One shared instance built entirely from the defaults above.
         */
        val DEFAULT = GlobalConfig()
    }
}
