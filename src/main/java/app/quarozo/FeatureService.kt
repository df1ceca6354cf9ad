/*
 * Describes one feature service by name, type, network address and integer port.
 */
package app.quarozo

data class FeatureService(
    val name: String,
    val type: String,
    val address: String,
    val port: Int
)
