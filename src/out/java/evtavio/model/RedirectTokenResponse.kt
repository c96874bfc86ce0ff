/*
 * Holds the redirect_token value from a JSON response through Gson.
 */
package evtavio.model

import com.google.gson.annotations.SerializedName

data class RedirectTokenResponse(
	@SerializedName("redirect_token")
	var redirectToken: String
)
