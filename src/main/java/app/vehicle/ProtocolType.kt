/*
 * Nine protocol kinds as singleton objects, compared by identity.
 */
package app.vehicle

/**
 * Sealed, so every exhaustive when over it must list all nine members.
 */
sealed interface ProtocolType {
    data object Entry: ProtocolType
    data object EntryEvo: ProtocolType
    data object Idc: ProtocolType
    data object IdcEvo: ProtocolType
    data object Legacy: ProtocolType
    data object Mgu: ProtocolType
    data object Nbt: ProtocolType
    data object NbtEvo: ProtocolType
    data object Other: ProtocolType

}
