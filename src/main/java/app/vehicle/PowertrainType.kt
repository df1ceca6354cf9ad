/*
 * Seven powertrain kinds as sealed singletons; data objects print their own names.
 */
package app.vehicle

sealed interface PowertrainType {
    data object Combustion : PowertrainType
    data object Electric : PowertrainType
    data object ElectricWithRangeExtender : PowertrainType
    data object Hybrid : PowertrainType
    data object MildHybrid : PowertrainType
    data object PluginHybrid : PowertrainType
    /**
     * Lets callers express an absent powertrain without using null.
     */
    data object NotSet : PowertrainType
}
