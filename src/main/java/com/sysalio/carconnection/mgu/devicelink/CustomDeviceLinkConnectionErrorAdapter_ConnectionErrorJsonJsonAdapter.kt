/*
 * Reads and writes ConnectionErrorJson as a JSON object with an integer "code" and a string
 * "message". Each value is delegated to an adapter taken from the Moshi instance passed to the
 * constructor. fromJson accepts the two keys in any order, skips unknown keys, and requires both
 * keys to be present and non-null. toJson always writes code, then message, and refuses a null
 * value.
 */
package com.sysalio.carconnection.mgu.devicelink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomDeviceLinkConnectionErrorAdapter_ConnectionErrorJsonJsonAdapter(moshi: Moshi) : JsonAdapter<CustomDeviceLinkConnectionErrorAdapter.ConnectionErrorJson>() {
    /**
     * The position of each name is the index that selectName returns: 0 for code, 1 for message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * The 80 only presizes the builder.
     */
    override fun toString(): String {
        return buildString(80) { append("GeneratedJsonAdapter(").append("CustomDeviceLinkConnectionErrorAdapter.ConnectionErrorJson").append(')') }
    }

    override fun fromJson(reader: JsonReader): CustomDeviceLinkConnectionErrorAdapter.ConnectionErrorJson {
        var code: Int? = null
	    var message: String? = null
	    reader.beginObject()
	    while (reader.hasNext()) {
	      // Unknown keys give -1. A repeated key overwrites the earlier value, so the last one
	      // wins.
	      when (reader.selectName(options)) {
	        // An explicit JSON null throws unexpectedNull, which is distinct from an absent key.
	        0 -> code = intAdapter.fromJson(reader) ?:
	            throw Util.unexpectedNull("code", "code", reader)
	        1 -> message = stringAdapter.fromJson(reader) ?:
	            throw Util.unexpectedNull("message", "message", reader)
	        -1 -> {
	          reader.skipName()
	          reader.skipValue()
	        }
	      }
	    }
	    reader.endObject()
	    // Absence is checked only after the whole object is consumed. For example, {"message":"x"}
	    // fails here with missingProperty for code.
	    return CustomDeviceLinkConnectionErrorAdapter.ConnectionErrorJson(
	        code = code ?: throw Util.missingProperty("code", "code", reader),
	        message = message ?: throw Util.missingProperty("message", "message", reader)
	    )
    }

    override fun toJson(writer: JsonWriter, value: CustomDeviceLinkConnectionErrorAdapter.ConnectionErrorJson?) {
        // Null is rejected rather than written as JSON null. Callers needing null go through
        // nullSafe().
        if (value == null) {
	      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	    }
	    writer.beginObject()
	    writer.name("code")
	    intAdapter.toJson(writer, value.code)
	    writer.name("message")
	    stringAdapter.toJson(writer, value.message)
	    writer.endObject()
    }
}
