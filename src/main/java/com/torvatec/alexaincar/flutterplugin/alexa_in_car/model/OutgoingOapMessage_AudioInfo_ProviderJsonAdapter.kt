/*
 * Reads and writes OutgoingOapMessage.AudioInfo.Provider as a JSON object with the keys name and
 * logo, in the same way that the AudioInfo adapter handles its fields. name is required. If that
 * key is missing or holds a JSON null, fromJson throws instead of building a Provider. logo may be
 * absent or null.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OutgoingOapMessage_AudioInfo_ProviderJsonAdapter(moshi: Moshi) : JsonAdapter<OutgoingOapMessage.AudioInfo.Provider>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "logo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableLogoAdapter: JsonAdapter<OutgoingOapMessage.AudioInfo.Provider.Logo?> =
      moshi.adapter(OutgoingOapMessage.AudioInfo.Provider.Logo::class.java, emptySet(), "logo")

  override fun fromJson(reader: JsonReader): OutgoingOapMessage.AudioInfo.Provider {
    var name: String? = null
    var logo: OutgoingOapMessage.AudioInfo.Provider.Logo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for name throws at once with Util.unexpectedNull, which reports the
        // reader's current path. A repeated key overwrites the earlier value, so the last one
        // wins.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> logo = nullableLogoAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // name is still null here only if its key never appeared, and Util.missingProperty turns that
    // into an exception; {"logo":null} fails, while {"name":"x"} gives Provider("x", null).
    return OutgoingOapMessage.AudioInfo.Provider(name = name ?: throw Util.missingProperty("name", "name", reader), logo = logo)
  }

  /**
   * A null Provider is rejected, but a null logo is passed on to the nullable logo adapter.
   */
  override fun toJson(writer: JsonWriter, provider: OutgoingOapMessage.AudioInfo.Provider?) {
    if (provider == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, provider.name)
    writer.name("logo")
    nullableLogoAdapter.toJson(writer, provider.logo)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(OutgoingOapMessage.AudioInfo.Provider)"
}
