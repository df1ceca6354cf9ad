/*
 * Implements JsonCodec with a Moshi adapter built once for the given class, optionally with one
 * extra custom adapter. Decode failures are logged and become null, while encode failures are
 * logged and rethrown.
 */
package app.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class MoshiJsonCodec<E>(
    private val logger: Logger2,
    private val type: Class<E>,
    adapter: Any? = null,
) : JsonCodec<E> {

    private val jsonAdapter: JsonAdapter<E>

    init {
        val moshiBuilder = Moshi.Builder()
        if (adapter != null) {
            moshiBuilder.add(adapter)
        }
        jsonAdapter = moshiBuilder.build().adapter(type)
    }

    override fun fromJson(json: String): E? {
        return try {
            jsonAdapter.fromJson(json)
        } catch (ex: Exception) {
            // The log message includes the full raw input.
            logger.error("Failed to decode type ${type.name} from JSON: $json", ex)
            null
        }
    }

    override fun toJson(element: E): String {
        return try {
            jsonAdapter.toJson(element)
        } catch (ex: Exception) {
            logger.error("Failed to encode object of type ${type.name}: $element", ex)
            // Rethrowing keeps toJson non-null, unlike fromJson, which returns null on failure.
            throw ex
        }
    }
}
