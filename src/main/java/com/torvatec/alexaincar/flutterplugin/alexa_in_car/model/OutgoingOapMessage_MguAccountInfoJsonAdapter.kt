/*
 * Maps MguAccountInfo to and from a JSON object with five required names: four strings and a
 * mapping value of type MappingStatus, each decoded by an adapter that Moshi resolves once at
 * construction. fromJson walks the object in any order and stores each value in a nullable local,
 * then checks every local after endObject. toJson writes all five names in options order. The
 * order of the options list is what ties each selectName index to a branch, so adding or
 * reordering names must keep the list and the branches in step.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import de.torvatec.connected.lib.alexa_in_car.car.MappingStatus

class OutgoingOapMessage_MguAccountInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OutgoingOapMessage.MguAccountInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("gcid", "vin",
      "mobileClientUserAgent", "deviceName", "mapping")

  /**
   * A single String adapter handles gcid, vin, mobileClientUserAgent and deviceName alike.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "gcid")

  private val mappingStatusAdapter: JsonAdapter<MappingStatus> =
      moshi.adapter(MappingStatus::class.java, emptySet(), "mapping")

  override fun fromJson(reader: JsonReader): OutgoingOapMessage.MguAccountInfo {
    var gcid: String? = null
    var vin: String? = null
    var mobileClientUserAgent: String? = null
    var deviceName: String? = null
    var mapping: MappingStatus? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Example: for an object carrying only "vin" and "mapping", selectName returns 1 then 4 and
      // fills those two locals. gcid stays null, so the constructor call throws missingProperty
      // for gcid first, because the checks run in argument order.
      when (reader.selectName(options)) {
        0 -> gcid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gcid", "gcid",
            reader)
        1 -> vin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vin", "vin", reader)
        2 -> mobileClientUserAgent = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("mobileClientUserAgent", "mobileClientUserAgent", reader)
        3 -> deviceName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceName",
            "deviceName", reader)
        4 -> mapping = mappingStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapping",
            "mapping", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unlisted names are consumed name first, then value, so extra fields never fail the
          // parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OutgoingOapMessage.MguAccountInfo(
        gcid = gcid ?: throw Util.missingProperty("gcid", "gcid", reader),
        vin = vin ?: throw Util.missingProperty("vin", "vin", reader),
        mobileClientUserAgent = mobileClientUserAgent ?: throw
            Util.missingProperty("mobileClientUserAgent", "mobileClientUserAgent", reader),
        deviceName = deviceName ?: throw Util.missingProperty("deviceName", "deviceName", reader),
        mapping = mapping ?: throw Util.missingProperty("mapping", "mapping", reader)
    )
  }

  override fun toJson(writer: JsonWriter, info: OutgoingOapMessage.MguAccountInfo?) {
    if (info == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("gcid")
    stringAdapter.toJson(writer, info.gcid)
    writer.name("vin")
    stringAdapter.toJson(writer, info.vin)
    writer.name("mobileClientUserAgent")
    stringAdapter.toJson(writer, info.mobileClientUserAgent)
    writer.name("deviceName")
    stringAdapter.toJson(writer, info.deviceName)
    writer.name("mapping")
    mappingStatusAdapter.toJson(writer, info.mapping)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(55) {
        append("GeneratedJsonAdapter(").append("OutgoingOapMessage.MguAccountInfo").append(')')
      }
}
