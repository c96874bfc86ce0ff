/*
 * Wraps the JSON ad object; ad defaults to an empty Ad.
 */
package evtavio.model

import com.google.gson.annotations.SerializedName

data class EvtavioAd(
	@SerializedName("ad")
	var ad: Ad? = Ad()
)
