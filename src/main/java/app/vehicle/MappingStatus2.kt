/*
 * Closed set of six mapping status singletons for exhaustive when checks.
 */
package app.vehicle

/**
 * Sealed, so adding a member breaks exhaustive when expressions elsewhere.
 */
sealed interface MappingStatus2 {
    data object ClientOnly : MappingStatus2
    data object Confirmed : MappingStatus2
    data object Pending : MappingStatus2
    data object Provisioned : MappingStatus2
    data object Unconfirmed : MappingStatus2
    data object Unknown : MappingStatus2
}
