/*
 * Converts the Logo model to and from a JSON object whose only known name is "sources". The list
 * itself is handed to a list adapter that Moshi builds from the LogoSource element type. Reading
 * collects the value into a local and builds Logo only after the object closes, and writing emits
 * the same single name.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class OutgoingOapMessage_AudioInfo_Provider_LogoJsonAdapter(moshi: Moshi) : JsonAdapter<OutgoingOapMessage.AudioInfo.Provider.Logo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sources")

  /**
   * Moshi resolves the element adapter through the same Moshi instance, so each LogoSource in the
   * list goes through whatever adapter that instance holds for the type.
   */
  private val nullableListOfLogoSourceAdapter: JsonAdapter<List<OutgoingOapMessage.AudioInfo.Provider.LogoSource>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OutgoingOapMessage.AudioInfo.Provider.LogoSource::class.java), emptySet(), "sources")

  override fun fromJson(reader: JsonReader): OutgoingOapMessage.AudioInfo.Provider.Logo {
    var sources: List<OutgoingOapMessage.AudioInfo.Provider.LogoSource>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An absent or null "sources" leaves sources null, since nothing here requires it, and a
        // repeated name keeps only the last list.
        0 -> sources = nullableListOfLogoSourceAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OutgoingOapMessage.AudioInfo.Provider.Logo(
        sources = sources
    )
  }

  override fun toJson(writer: JsonWriter, logo: OutgoingOapMessage.AudioInfo.Provider.Logo?) {
    if (logo == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sources")
    nullableListOfLogoSourceAdapter.toJson(writer, logo.sources)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(64) {
        append("GeneratedJsonAdapter(").append("OutgoingOapMessage.AudioInfo.Provider.Logo").append(')')
      }
}
