package app.talritia

/**
 * A head unit other than a real car to connect to: a mock head unit or a virtual machine.
 */
interface DebugConfig
