package app.common

/**
 * The Moshi implementation returns null from fromJson on bad input but rethrows from toJson.
 */
interface JsonCodec<E> {

    /**
     * Converts a String JSON representation of an element to an object.
     */
    fun fromJson(json: String): E?

    /**
     * Converts an object to a JSON String.
     */
    fun toJson(element: E): String
}
