/*
 * Maps LogoSource to and from a JSON object with two optional string names, "url" and
 * "darkBackgroundUrl", both read and written through one shared nullable String adapter. Reading
 * fills locals and builds the model after endObject, so names may arrive in any order, while
 * writing always emits both names in a fixed order.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OutgoingOapMessage_AudioInfo_Provider_LogoSourceJsonAdapter(moshi: Moshi) : JsonAdapter<OutgoingOapMessage.AudioInfo.Provider.LogoSource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url",
      "darkBackgroundUrl")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  override fun fromJson(reader: JsonReader): OutgoingOapMessage.AudioInfo.Provider.LogoSource {
    var url: String? = null
    var darkBackgroundUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index into options, so {"darkBackgroundUrl":"b","url":"a"} yields 1
      // then 0 and sets each local whatever the order; -1 means the name is not listed.
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> darkBackgroundUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OutgoingOapMessage.AudioInfo.Provider.LogoSource(
        url = url,
        darkBackgroundUrl = darkBackgroundUrl
    )
  }

  override fun toJson(writer: JsonWriter, source: OutgoingOapMessage.AudioInfo.Provider.LogoSource?) {
    if (source == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    // Null values go through the nullable adapter, so whether a name appears with null or is
    // dropped depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, source.url)
    writer.name("darkBackgroundUrl")
    nullableStringAdapter.toJson(writer, source.darkBackgroundUrl)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(70) {
        append("GeneratedJsonAdapter(").append("OutgoingOapMessage.AudioInfo.Provider.LogoSource").append(')')
      }
}
