/*
 * A DebugConfig holding an IP address and a port, where the port defaults to 0.
 */
package app.talritia

data class MGUMockHeadUnitConfiguration(
    val ipAddress: String,
    val port: Int = 0
) : DebugConfig
