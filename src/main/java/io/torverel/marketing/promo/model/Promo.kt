/*
 * Parses promo and modal JSON with one shared Gson that maps camelCase properties to snake_case
 * keys, so campaignName reads campaign_name. Every constructor parameter has a default, so Kotlin
 * gives the class a no-argument constructor and Gson leaves absent keys at their defaults. For
 * example, a missing title becomes an empty Text.
 */
package io.torverel.marketing.promo.model

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

/**
 * A marketing promo, or a marketing modal, as its JSON describes it (keys in snake case). The
 * modal uses the header, title, subtitle, close button, promo product and the left and right
 * buttons.
 */
data class Promo(
    val id: String? = null,
    val campaignName: String? = null,
    val onCloseIvoryEvent: String? = null,
    val backgroundGradient: BackgroundGradient? = null,
    val bottomContainer: BottomContainer? = null,
    val header: Header? = null,
    val close: Button? = null,
    val restore: Button? = null,
    val title: Text = Text(),
    val subtitle: Text? = null,
    val features: List<Feature>? = null,
    val promoTitle: Text? = null,
    val promoSubtitle: Text? = null,
    val promoSubtitleRegularPrice: Text? = null,
    val promoSubtitlePromoPrice: Text? = null,
    val promoProduct: PromoProduct? = null,
    val promoButton: Button? = null,
    val legalInfo: Text? = null,
    val legalInfoLinks: Text? = null,
    val termsOfService: Text? = null,
    val privacyPolicy: Text? = null,
    val leftButton: ModalButton? = null,
    val rightButton: ModalButton? = null
) {
    data class BackgroundGradient(val topColor: String? = null, val bottomColor: String? = null)

    data class BottomContainer(val color: String)

    /** Width and height, when given, are the image's own, for its aspect ratio. */
    data class Image(val url: String? = null, val width: Int? = null, val height: Int? = null)

    /**
     * A header without an image key gets an Image whose url, width and height are all null.
     */
    data class Header(val image: Image = Image(), val title: Text? = null)

    data class Feature(val image: Image = Image(), val title: String? = null, val subtitle: String? = null)

    /** The discount, in percent, is what the shown price is off the full one. */
    data class PromoProduct(val productId: String? = null, val discountPercentage: Int? = null)

    companion object {
        /**
         * Built once for the class and reused by every fromJson call.
         */
        private val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        /** Null when the JSON can't be read as a promo. */
        @JvmStatic
        fun fromJson(json: String): Promo? {
            // JsonParseException also covers JsonSyntaxException, so malformed JSON and JSON of
            // the wrong shape both give null.
            return try {
                gson.fromJson(json, Promo::class.java)
            }
            catch (ex: JsonParseException) {
                null
            }
        }
    }
}
