/*
 * Holds one ad's id, expiry, duration, audio clip, estimation and banner image, mapped from JSON
 * keys by Gson.
 */
package evtavio.model

import com.google.gson.annotations.SerializedName

/**
 * Built without arguments, estimation starts as an empty Estimation rather than null.
 */
data class Ad(
	@SerializedName("id")
	var id: String? = null,

	@SerializedName("expiry")
	var expiry: String? = null,

	@SerializedName("duration")
	var duration: Float? = null,

	@SerializedName("audio_clip")
	var audioClip: String? = null,

	@SerializedName("estimation")
	var estimation: Estimation? = Estimation(),

	@SerializedName("banner_image")
	var bannerImage: String? = null
)
