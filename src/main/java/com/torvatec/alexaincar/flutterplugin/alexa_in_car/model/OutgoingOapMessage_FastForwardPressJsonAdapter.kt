/*
 * Maps FastForwardPress to and from a JSON object holding the single required boolean
 * "isFastForWardPressed". The local is a nullable Boolean so that fromJson can tell a name that
 * never appeared from a false value. Only after endObject does a still-null local become a
 * missing-property error, and toJson always writes the one name.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OutgoingOapMessage_FastForwardPressJsonAdapter(moshi: Moshi) : JsonAdapter<OutgoingOapMessage.FastForwardPress>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isFastForWardPressed")

  /**
   * The primitive boolean adapter is used, so only JSON true or false is accepted for this name.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isFastForWardPressed")

  override fun fromJson(reader: JsonReader): OutgoingOapMessage.FastForwardPress {
    var isFastForWardPressed: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws instead of defaulting to false.
          isFastForWardPressed = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isFastForWardPressed", "isFastForWardPressed", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OutgoingOapMessage.FastForwardPress(
        isFastForWardPressed = isFastForWardPressed ?:
            throw Util.missingProperty("isFastForWardPressed", "isFastForWardPressed", reader)
    )
  }

  /**
   * Passing null throws NullPointerException; callers that need null handling wrap this adapter
   * with nullSafe().
   */
  override fun toJson(writer: JsonWriter, press: OutgoingOapMessage.FastForwardPress?) {
    if (press == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isFastForWardPressed")
    booleanAdapter.toJson(writer, press.isFastForWardPressed)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(57) {
        append("GeneratedJsonAdapter(").append("OutgoingOapMessage.FastForwardPress").append(')')
      }
}
