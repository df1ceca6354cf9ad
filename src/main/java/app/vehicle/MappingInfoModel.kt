/*
 * Combines three boolean flags with a non-null mapping status value.
 */
package app.vehicle

data class MappingInfoModel(
    val isAssociated: Boolean,
    val isLmmEnabled: Boolean,
    val mappingStatus: MappingStatus2,
    val isPrimaryUser: Boolean
)
