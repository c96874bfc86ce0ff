package evtavio.model

import p6.c_2

/**
 * id has no default, so it must always be supplied.
 */
data class EvtavioSession(
	@c_2("id")
	var id: String
)
