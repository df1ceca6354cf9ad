/*
 * Encodes text as UTF-8 and passes it to sendMessage under the given key.
 */
package devicelink2

fun DeviceLink.sendText(text: String, key: String) {

    val bytes = text.toByteArray()
    sendMessage(bytes, key)
}
