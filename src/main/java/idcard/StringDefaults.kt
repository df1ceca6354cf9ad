/*
 * Returns the given string unchanged, or an empty string when it is null.
 */
package idcard

object StringDefaults {
    fun orEmpty(value: String?): String = value ?: ""
}
