package app.talritia

/**
 * A head unit that runs in a virtual machine at the given address.
 */
data class VmDebugConfig(
    val ipAddress: String
) : DebugConfig
