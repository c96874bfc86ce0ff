/*
 * Lists the promo action kinds, each mapped by Gson to its JSON string name.
 */
package com.torverel.trumpet.model

import com.google.gson.annotations.SerializedName

internal enum class ActionType {
    @SerializedName("openUrl")
    OPEN_URL,
    @SerializedName("openDeeplink")
    OPEN_DEEPLINK,
    @SerializedName("openExpanded")
    OPEN_EXPANDED
}
