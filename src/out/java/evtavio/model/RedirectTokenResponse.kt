package evtavio.model

import p6.c_2

/**
 * redirectToken has no default and must not be null.
 */
data class RedirectTokenResponse(
	@c_2("redirect_token")
	var redirectToken: String
)
