/*
 * Maps SwitchAudioSource to and from a JSON object with one required boolean,
 * "useStreamingAudioSource". Parsing stores the value in a nullable local and skips any other
 * names. After endObject it fails if the name never appeared, so an empty object throws rather
 * than yielding false. Writing always emits the one name with true or false.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OutgoingOapMessage_SwitchAudioSourceJsonAdapter(moshi: Moshi) : JsonAdapter<OutgoingOapMessage.SwitchAudioSource>() {
  private val options: JsonReader.Options = JsonReader.Options.of("useStreamingAudioSource")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "useStreamingAudioSource")

  override fun fromJson(reader: JsonReader): OutgoingOapMessage.SwitchAudioSource {
    var useStreamingAudioSource: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for this name fails here, so null is never read as false.
          useStreamingAudioSource = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("useStreamingAudioSource", "useStreamingAudioSource", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a nested object or array whole, so an unknown name with a
          // structured value is skipped in one step.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OutgoingOapMessage.SwitchAudioSource(
        useStreamingAudioSource = useStreamingAudioSource ?:
            throw Util.missingProperty("useStreamingAudioSource", "useStreamingAudioSource", reader)
    )
  }

  override fun toJson(writer: JsonWriter, source: OutgoingOapMessage.SwitchAudioSource?) {
    if (source == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("useStreamingAudioSource")
    booleanAdapter.toJson(writer, source.useStreamingAudioSource)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(58) {
        append("GeneratedJsonAdapter(").append("OutgoingOapMessage.SwitchAudioSource").append(')')
      }
}
