/*
 * Holds a session id read from the JSON id key by Gson.
 */
package evtavio.model

import com.google.gson.annotations.SerializedName

data class EvtavioSession(
	@SerializedName("id")
	var id: String
)
