/*
 * Maps BtVolume to and from a JSON object in which both "deviceName" and "volume" are required
 * strings. fromJson rejects an explicit null as soon as it is read, and rejects a missing name
 * only after the object closes; both failures surface as Moshi errors naming the property and the
 * reader path. toJson writes the two names in a fixed order through the one String adapter.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OutgoingOapMessage_BtVolumeJsonAdapter(moshi: Moshi) : JsonAdapter<OutgoingOapMessage.BtVolume>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deviceName",
      "volume")

  /**
   * One non-null String adapter serves both properties, including volume, which is carried as a
   * string rather than a number.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceName")

  override fun fromJson(reader: JsonReader): OutgoingOapMessage.BtVolume {
    var deviceName: String? = null
    var volume: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          deviceName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceName",
              "deviceName", reader)
        }
        1 -> {
          volume = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume", "volume",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"volume":"7"} reads volume but leaves deviceName null, so building the result
    // throws missingProperty for deviceName.
    return OutgoingOapMessage.BtVolume(
        deviceName = deviceName ?: throw Util.missingProperty("deviceName", "deviceName", reader),
        volume = volume ?: throw Util.missingProperty("volume", "volume", reader)
    )
  }

  override fun toJson(writer: JsonWriter, volume: OutgoingOapMessage.BtVolume?) {
    if (volume == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceName")
    stringAdapter.toJson(writer, volume.deviceName)
    writer.name("volume")
    stringAdapter.toJson(writer, volume.volume)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(49) {
        append("GeneratedJsonAdapter(").append("OutgoingOapMessage.BtVolume").append(')')
      }
}
