/*
 * Separates promotions from news. Gson maps the lowercase JSON strings onto these constants.
 */
package com.torverel.trumpet.model

import com.google.gson.annotations.SerializedName

enum class ContentType {
    @SerializedName("promotion")
    PROMOTION,
    @SerializedName("news")
    NEWS
}
