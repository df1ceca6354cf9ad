/*
 * Reads and writes OutgoingOapMessage.AudioInfo as a JSON object with the keys provider and
 * albumCoverUrl. The Moshi instance given to the constructor supplies the delegate adapters, so
 * Provider is handled by whatever adapter that instance holds for it, such as
 * OutgoingOapMessage_AudioInfo_ProviderJsonAdapter. Both fields are nullable, so a missing key or
 * a JSON null simply leaves that field null.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OutgoingOapMessage_AudioInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OutgoingOapMessage.AudioInfo>() {
  /**
   * selectName returns each key's index in this order: 0 for provider, 1 for albumCoverUrl, and -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "albumCoverUrl")

  private val nullableProviderAdapter: JsonAdapter<OutgoingOapMessage.AudioInfo.Provider?> =
      moshi.adapter(OutgoingOapMessage.AudioInfo.Provider::class.java, emptySet(), "provider")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "albumCoverUrl")

  override fun fromJson(reader: JsonReader): OutgoingOapMessage.AudioInfo {
    var provider: OutgoingOapMessage.AudioInfo.Provider? = null
    var albumCoverUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> provider = nullableProviderAdapter.fromJson(reader)
        1 -> albumCoverUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OutgoingOapMessage.AudioInfo(provider = provider, albumCoverUrl = albumCoverUrl)
  }

  override fun toJson(writer: JsonWriter, info: OutgoingOapMessage.AudioInfo?) {
    if (info == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    // A null field is handed to its nullable adapter. Whether the key then appears in the output
    // depends on the writer's serializeNulls setting.
    nullableProviderAdapter.toJson(writer, info.provider)
    writer.name("albumCoverUrl")
    nullableStringAdapter.toJson(writer, info.albumCoverUrl)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(OutgoingOapMessage.AudioInfo)"
}
