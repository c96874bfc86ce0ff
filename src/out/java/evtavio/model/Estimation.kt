package evtavio.model

import p6.c_2

/**
 * currency is private, so it cannot be read from outside, yet it still counts in equality.
 */
data class Estimation(
	@c_2("revenue")
	var estimatedRevenue: Float? = null,

	@c_2("cpm")
	var estimatedCpm: Float? = null,

	@c_2("currency")
	private var currency: String? = null
)
