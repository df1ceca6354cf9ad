/*
 * Converts DeviceLinkConnectionError to and from a JSON object keyed "errorCode" and "message".
 * The error code goes through whatever DeviceLinkErrorCode adapter the given Moshi instance
 * supplies. fromJson reads keys in any order, ignores unknown ones, and throws if either key is
 * missing or holds null. toJson writes errorCode, then message.
 */
package com.sysalio.carconnection.mgu.devicelink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import devicelink2.DeviceLinkErrorCode

class DeviceLinkConnectionErrorJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceLinkConnectionError>() {
    /**
     * Indices 0 and 1 here match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "message")

    private val errorCodeAdapter: JsonAdapter<DeviceLinkErrorCode> = moshi.adapter(DeviceLinkErrorCode::class.java, emptySet(), "errorCode")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String {
        return buildString(47) { append("GeneratedJsonAdapter(").append("DeviceLinkConnectionError").append(')') }
    }

    override fun fromJson(reader: JsonReader): DeviceLinkConnectionError {
        var errorCode: DeviceLinkErrorCode? = null
	    var message: String? = null
	    reader.beginObject()
	    while (reader.hasNext()) {
	      // An unknown key yields -1 and is skipped. A duplicate key keeps the last value read.
	      when (reader.selectName(options)) {
	        // An explicit null errorCode throws at once, before the rest of the object is read.
	        0 -> errorCode = errorCodeAdapter.fromJson(reader) ?:
	            throw Util.unexpectedNull("errorCode", "errorCode", reader)
	        1 -> message = messageAdapter.fromJson(reader) ?:
	            throw Util.unexpectedNull("message", "message", reader)
	        -1 -> {
	          reader.skipName()
	          reader.skipValue()
	        }
	      }
	    }
	    reader.endObject()
	    // A missing key is reported only after endObject, via missingProperty.
	    return DeviceLinkConnectionError(
	        errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader),
	        message = message ?: throw Util.missingProperty("message", "message", reader)
	    )
    }

    override fun toJson(writer: JsonWriter, value: DeviceLinkConnectionError?) {
        // Writing null is refused, so null needs the nullSafe() wrapper.
        if (value == null) {
	      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	    }
	    writer.beginObject()
	    writer.name("errorCode")
	    errorCodeAdapter.toJson(writer, value.errorCode)
	    writer.name("message")
	    messageAdapter.toJson(writer, value.message)
	    writer.endObject()
    }
}
