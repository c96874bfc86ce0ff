package evtavio.model

import p6.c_2

/**
 * ad defaults to an empty Ad rather than null.
 */
data class EvtavioAd(
	@c_2("ad")
	var ad: Ad? = Ad()
)
