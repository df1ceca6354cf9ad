/*
 * Holds a service's major and minor version and its suffix.
 */
package vehicle

data class ServiceVersion(
    val majorVersion: Int,
    val minorVersion: Int,
    val specialSuffix: String,
)
