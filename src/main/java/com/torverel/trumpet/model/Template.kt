/*
 * Lists the cell templates, and Gson reads the JSON strings "1" and "2" as these two constants.
 */
package com.torverel.trumpet.model

import com.google.gson.annotations.SerializedName

/**
 * The cell templates this SDK can draw. TEMPLATE_2 shows no app icon.
 */
enum class Template {
    @SerializedName("1")
    TEMPLATE_1,
    @SerializedName("2")
    TEMPLATE_2
}
