/*
 * Closed set of climate activity kinds; toClimateActivityType maps every protobuf ClimateState
 * constant onto exactly one of these eight objects.
 */
package app.climate

sealed interface ClimateActivityType {
    data object Unknown : ClimateActivityType

    data object Inactive : ClimateActivityType

    data object Standby : ClimateActivityType

    data object Ventilation : ClimateActivityType

    data object Cooling : ClimateActivityType

    data object Heating : ClimateActivityType

    data object Defrost : ClimateActivityType

    data object Undefined : ClimateActivityType
}
