/*
 * A closed set of widget kinds. Because the interface is sealed, every exhaustive when expression
 * must be updated when a kind is added.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

sealed interface WidgetType {
    data object RemoteControl : WidgetType
    data object LastTrip : WidgetType
    data object TripStatistics : WidgetType
    data object VehicleStatus : WidgetType
    data object VehicleOverview : WidgetType
    data object TaldeRix : WidgetType
}
