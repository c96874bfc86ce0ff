package evtavio.model

import p6.c_2

/**
 * estimation defaults to an empty Estimation, so it is non-null unless set to null.
 */
data class Ad(
	@c_2("id")
	var id: String? = null,

	@c_2("expiry")
	var expiry: String? = null,

	@c_2("duration")
	var duration: Float? = null,

	@c_2("audio_clip")
	var audioClip: String? = null,

	@c_2("estimation")
	var estimation: Estimation? = Estimation(),

	@c_2("banner_image")
	var bannerImage: String? = null
)
