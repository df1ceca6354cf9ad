/*
 * Lists known signal names, each with the Java type its JSON value is parsed into.
 */
package app.ixvavia

import java.lang.reflect.Type

enum class SignalKey(private val type: Type) {
    VIN(String::class.java);

    fun getType() = type
}
