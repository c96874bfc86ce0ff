/*
 * Wraps colour text from JSON. The adapter reads it as a plain string, and it becomes an Android
 * colour int only when asked.
 */
package com.torverel.trumpet.model

import android.graphics.Color
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * A colour written as "#RRGGBB" or "#AARRGGBB".
 */
@JsonAdapter(HexColor.Deserializer::class)
class HexColor(val value: String) {
    val colorInt: Int
        get() = Color.parseColor(value)

    class Deserializer : JsonDeserializer<HexColor> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) = HexColor(json.asString)
    }
}
