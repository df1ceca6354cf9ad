/*
 * Decodes UTF-8 bytes through any JsonCodec and returns whatever its fromJson returns.
 */
package app.common

fun <E : Any> JsonCodec<E>.decode(data: ByteArray): E? {
    val json = String(data, Charsets.UTF_8)
    return this.fromJson(json)
}
