/*
 * Turns a JSON signal update into a SignalResponse. parse reads apiVersion and the error object,
 * then walks each entry under data.signals. For each entry it decodes timeStamp with a shared Gson
 * instance and matches the entry name against SignalKey, ignoring case. Matched keys have their
 * value read according to the key's declared type, with private helpers for arrays. Unmatched
 * names, and matched ones whose parsing throws, are kept as raw value text among the unknown
 * signals. Logging goes through an optional static Logger2 that must be set with setLogger first,
 * otherwise messages are dropped.
 */
package app.ixvavia

import app.common.Logger2
import com.sysalio.cegateway.ar.IxvaVia
import com.google.gson.GsonBuilder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList

class SignalParser
{

    companion object{

        /**
         * Reads the value array as ints. If value is absent or not an array, the result is an
         * empty array. If an element fails, the array is already sized, so that slot and the later
         * ones stay 0, e.g. [1, "x", 3] gives [1, 0, 0].
         */
        private fun parseIntArray(signalObject: JSONObject): IntArray{
            var intArray = IntArray(0)
            try {
                val jsonArray = signalObject.getJSONArray("value")
                intArray = IntArray(jsonArray.length())
                for (x in 0 until jsonArray.length()) {
                    intArray[x] = jsonArray.getInt(x)
                }
            } catch (e: JSONException) {
                getLogger()?.error("Could not get integer array value from json $signalObject", e)
            }
            return intArray
        }

        /**
         * Same approach for strings: an absent value gives an empty array, and a failure partway
         * leaves the remaining entries as empty strings.
         */
        private fun parseStringArray(signalObject: JSONObject): Array<String>{
            var stringArray = Array(0, {""})
            try {
                val jsonArray = signalObject.getJSONArray("value")
                stringArray = Array(jsonArray.length(), {""})
                for (x in 0 until jsonArray.length()) {
                    stringArray[x] = jsonArray.getString(x)
                }
            } catch (e: JSONException) {
                getLogger()?.error("Could not get String array value from json $signalObject", e)
            }
            return stringArray
        }

        fun getLogger(): Logger2? {return logger}

        fun setLogger(logger: Logger2?)
        {
            this.logger = logger
        }

        /**
         * One Gson instance is reused for timestamps and for object-typed values.
         */
        private val gson = GsonBuilder().create()
        /**
         * Held statically on the companion, so one logger serves every caller; null turns all
         * logging here off.
         */
        private var logger : Logger2? = null

        /**
         * Throws JSONException when data, error or apiVersion is missing, and also when a signal
         * lacks timeStamp, since that read sits outside the per-signal try. A missing value key
         * also escapes, because the fallback in the catch reads value again.
         */
        @Throws(JSONException::class)
        fun parse(json: String): SignalResponse {
            val obj = JSONObject(json)
            val data = obj.getJSONObject("data")
            val errorObj = obj.getJSONObject("error")
            // A non-empty error object is only logged; parsing continues and its text is kept on
            // the response.
            if (errorObj.length() > 0) {
                getLogger()?.debug("JSON Payload reports errors for signals :$errorObj")
            }

            val response = SignalResponse(
                obj.getString("apiVersion"),
                errorObj.toString()
            )

            if (data.has("signals")) {
                val signalsObj = data.getJSONObject("signals")
                val names = signalsObj.names()
                // names() gives null for an empty signals object, which lands in the Received
                // Empty Package branch.
                if (names is JSONArray) {
                    for (i in 0 until names.length()) {
                        val signalName = names.getString(i)
                        val signalObject = signalsObj.getJSONObject(signalName)
                        val tsJson = signalObject.getJSONObject("timeStamp").toString()
                        // A Gson error here is not caught per signal and aborts the whole parse.
                        val timespec = gson
                            .fromJson(tsJson, IxvaVia.ARTimespec::class.java)
                        try {
                            // Case-insensitive match, so "vin" or "Vin" selects VIN; the first
                            // matching constant wins.
                            val sKey = enumValues<SignalKey>().firstOrNull { it.name.equals(signalName, true) }
                            if (sKey == null) {
                                response.putUnknownSignal(signalName, ArSignal(timespec, signalObject.get("value").toString()))
                            } else {
                                // A key declared with a non-Class Type, such as a parameterized
                                // type, fails this cast and is caught below, so it ends up as an
                                // unknown signal.
                                val type = sKey.getType() as Class<*>
                                // Branches are tried in order; any type not listed falls to Gson,
                                // which reads value as a nested JSON object.
                                when {
                                    // Int matches both the boxed and the primitive class; VIN,
                                    // declared as String, takes the String branch further down.
                                    type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType ->
                                        response.putSignal(
                                            sKey,
                                            ArSignal(timespec, signalObject.getInt("value"))
                                        )
                                    type == Long::class.javaPrimitiveType ->
                                        response.putSignal(
                                            sKey,
                                            ArSignal(timespec, signalObject.getLong("value"))
                                        )
                                    type == Double::class.javaPrimitiveType ->
                                        response.putSignal(
                                            sKey,
                                            ArSignal(timespec, signalObject.getDouble("value"))
                                        )
                                    type == String::class.java ->
                                        response.putSignal(
                                            sKey,
                                            ArSignal(timespec, signalObject.getString("value"))
                                        )
                                    type == IntArray::class.java ->
                                        response.putSignal(
                                            sKey,
                                            ArSignal(timespec, parseIntArray(signalObject))
                                        )
                                    // Compares against the runtime class of java.util.ArrayList;
                                    // the value stored is the Array<String> from parseStringArray.
                                    type == ArrayList<String>().javaClass ->
                                        response.putSignal(
                                            sKey,
                                            ArSignal(timespec, parseStringArray(signalObject))
                                        )
                                    else ->
                                        response.putSignal(
                                            sKey,
                                            ArSignal(timespec, gson.fromJson(
                                                signalObject.getJSONObject("value").toString(),
                                                type
                                            ))
                                        )
                                }
                            }
                        } catch (e:Exception) {
                            // fall back to storing the raw value as an unknown signal
                            e.printStackTrace()
                            getLogger()?.error("error while parsing data update json for signalname $signalName$json", e)
                            // Keeps the loop going, so one bad signal does not cost the rest of
                            // the payload.
                            response.putUnknownSignal(signalName, ArSignal(timespec, signalObject.get("value").toString()))
                        }

                    }
                } else {
                    getLogger()?.debug("Received Empty Package")
                }
            } else {
                getLogger()?.debug("no signals found in json payload $json")
            }
            // Returned even when no signals were found, carrying only apiVersion and the error
            // text.
            return response
        }
    }

}
