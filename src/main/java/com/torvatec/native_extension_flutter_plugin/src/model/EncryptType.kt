/*
 * Lists the encryption schemes that can be named; AES is the only entry.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

enum class EncryptType {
    AES,
}
