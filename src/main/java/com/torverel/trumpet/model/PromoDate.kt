/*
 * Holds a date string from JSON, which the adapter reads as plain text. It is parsed to epoch
 * milliseconds only when asked.
 */
package com.torverel.trumpet.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A UTC date written as "yyyy-MM-dd'T'HH:mm:ss'Z'".
 */
@JsonAdapter(PromoDate.Deserializer::class)
class PromoDate(val value: String) {
    /**
     * Milliseconds since the epoch, or 0 (no bound) when the date can't be read.
     */
    fun getDateLong(): Long {
        // SimpleDateFormat keeps parse state, so each call builds its own. Locale.US keeps the
        // parsing independent of the device locale.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        // The quoted Z is matched as literal text, not read as a zone, so UTC has to be set here.
        // Without it, the device's time zone would shift the result.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            // parse reads from the start of the text and ignores anything after a full match, so
            // only a malformed beginning gives 0.
            format.parse(value)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    class Deserializer : JsonDeserializer<PromoDate> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) = PromoDate(json.asString)
    }
}
