/*
 * Reads and writes DeviceLinkConnectionInfo as a JSON object with Moshi: appName and appVersion
 * must be present and non-null, protocolVersion may be absent, and unknown keys are skipped.
 */
package com.sysalio.carconnection.mgu.devicelink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceLinkConnectionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceLinkConnectionInfo>() {
    /**
     * Names are matched by position: indexes 0, 1 and 2 here are the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appName", "appVersion", "protocolVersion")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appName")

    /**
     * One Int adapter serves both appVersion and protocolVersion.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "appVersion")

    override fun toString(): String {
        return buildString(46) { append("GeneratedJsonAdapter(").append("DeviceLinkConnectionInfo").append(')') }
    }

    override fun fromJson(reader: JsonReader): DeviceLinkConnectionInfo {
        var appName: String? = null
	    var appVersion: Int? = null
	    var protocolVersion: Int? = null
	    reader.beginObject()
	    while (reader.hasNext()) {
	      // For {"appName":"a","appVersion":3,"x":1}, x selects -1 and is skipped, and the missing
	      // protocolVersion leads to the two-argument constructor.
	      when (reader.selectName(options)) {
	        // An explicit null throws here, unlike a missing key, which fails only after the whole
	        // object is read.
	        0 -> appName = stringAdapter.fromJson(reader) ?:
	            throw Util.unexpectedNull("appName", "appName", reader)
	        1 -> appVersion = intAdapter.fromJson(reader) ?:
	            throw Util.unexpectedNull("appVersion", "appVersion", reader)
	        2 -> protocolVersion = intAdapter.fromJson(reader) ?:
	            throw Util.unexpectedNull("protocolVersion", "protocolVersion", reader)
	        -1 -> {
	          reader.skipName()
	          reader.skipValue()
	        }
	      }
	    }
	    reader.endObject()
	    val name = appName ?: throw Util.missingProperty("appName", "appName", reader)
	    val version = appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader)
	    // Without protocolVersion the two-argument constructor is used, so the class's own default
	    // for that field applies.
	    return if (protocolVersion == null) DeviceLinkConnectionInfo(name, version) else DeviceLinkConnectionInfo(name, version, protocolVersion)
    }

    /**
     * A null value throws; otherwise all three fields are always written.
     */
    override fun toJson(writer: JsonWriter, value: DeviceLinkConnectionInfo?) {
        if (value == null) {
	      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	    }
	    writer.beginObject()
	    writer.name("appName")
	    stringAdapter.toJson(writer, value.appName)
	    writer.name("appVersion")
	    intAdapter.toJson(writer, value.appVersion)
	    writer.name("protocolVersion")
	    intAdapter.toJson(writer, value.protocolVersion)
	    writer.endObject()
    }
}
