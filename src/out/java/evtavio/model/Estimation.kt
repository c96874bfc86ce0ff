/*
 * Maps the revenue, cpm and currency JSON keys to nullable fields through Gson; currency is
 * private.
 */
package evtavio.model

import com.google.gson.annotations.SerializedName

data class Estimation(
	@SerializedName("revenue")
	var estimatedRevenue: Float? = null,

	@SerializedName("cpm")
	var estimatedCpm: Float? = null,

	@SerializedName("currency")
	private var currency: String? = null
)
