/*
 * Fixed WidgetType sets built with setOf, so they are read-only and iterate in listed order.
 * allTypes, installedTypes and supportedTypes hold the same six members; tripStatisticsTypes and
 * alertTypes are subsets of them.
 */
package widget

import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType

// WidgetType 集合辅助定义。

/** 全量 WidgetType 集合 */
val allTypes: Set<WidgetType> = setOf(
    WidgetType.RemoteControl,
    WidgetType.LastTrip,
    WidgetType.TaldeRix,
    WidgetType.TripStatistics,
    WidgetType.VehicleStatus,
    WidgetType.VehicleOverview
)

/** 需要行程数据的 WidgetType */
val tripStatisticsTypes: Set<WidgetType> = setOf(WidgetType.LastTrip, WidgetType.TripStatistics)

/** 已安装小组件集合 */
val installedTypes: Set<WidgetType> = setOf(
    WidgetType.RemoteControl,
    WidgetType.LastTrip,
    WidgetType.TaldeRix,
    WidgetType.TripStatistics,
    WidgetType.VehicleStatus,
    WidgetType.VehicleOverview
)

/** 支持的 WidgetType 集合 */
val supportedTypes: Set<WidgetType> = setOf(
    WidgetType.RemoteControl,
    WidgetType.LastTrip,
    WidgetType.TaldeRix,
    WidgetType.TripStatistics,
    WidgetType.VehicleStatus,
    WidgetType.VehicleOverview
)

/**
 * Holds three of the six types: RemoteControl, LastTrip and TripStatistics are left out.
 */
val alertTypes: Set<WidgetType> = setOf(
    WidgetType.VehicleStatus,
    WidgetType.TaldeRix,
    WidgetType.VehicleOverview
)
