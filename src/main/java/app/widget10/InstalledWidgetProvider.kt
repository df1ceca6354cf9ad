/*
 * Reports which kinds of home-screen widget are currently placed. It builds ComponentNames for a
 * fixed list of twelve widget receiver classes and keeps only those the package manager resolves
 * as receivers. It then asks AppWidgetManager for the placed ids of each one. For each component
 * with at least one id, it reads the provider class name of the first placed widget, reduces that
 * name to a canonical string by substring matching, and maps the string to a WidgetType. The
 * result can hold the same type twice, for example when both control widget classes have placed
 * instances.
 */
package app.widget10

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWControlWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWLastTripWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWTaldeRixWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWStatisticsTripWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWVehicleOverviewWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeBMWVehicleStatusWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniControlWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeDrameLiaWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniTaldeRixWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniStatisticsTripWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniVehicleOverviewWidget
import com.torvatec.native_extension_flutter_plugin.src.NativeMiniVehicleStatusWidget
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType

class InstalledWidgetProvider(private val context: Context) : WidgetTypeProvider {

        /**
         * Reduces a provider class name to a canonical name by substring matching, so the two
         * brand variants of a widget collapse to one name. A name matching none of the substrings,
         * such as NativeDrameLiaWidget, yields the empty string, which getWidgetTypes filters out.
         */
        private fun resolveWidgetName(clazzName: String): String =
            when {
                clazzName.contains("ControlWidget") -> "RemoteControlWidget"
                clazzName.contains("TaldeRixWidget") -> "TaldeRixWidget"
                clazzName.contains("VehicleStatusWidget") -> "VehicleStatusWidget"
                clazzName.contains("LastTripWidget") -> "LastTripWidget"
                clazzName.contains("StatisticsTripWidget") -> "StatisticsTripWidget"
                clazzName.contains("VehicleOverviewWidget") -> "VehicleOverviewWidget"
                else -> ""
            }

        /**
         * The list order sets the order of the returned widget types, since the later map and
         * filter steps keep it.
         */
        private fun getInstalledComponents(): List<ComponentName> {
            val supportedWidgets = listOf(
                ComponentName(context, NativeBMWControlWidget::class.java),
                ComponentName(context, NativeBMWTaldeRixWidget::class.java),
                ComponentName(context, NativeBMWVehicleStatusWidget::class.java),
                ComponentName(context, NativeMiniControlWidget::class.java),
                ComponentName(context, NativeMiniTaldeRixWidget::class.java),
                ComponentName(context, NativeMiniVehicleStatusWidget::class.java),
                ComponentName(context, NativeBMWLastTripWidget::class.java),
                ComponentName(context, NativeBMWStatisticsTripWidget::class.java),
                ComponentName(context, NativeDrameLiaWidget::class.java),
                ComponentName(context, NativeMiniStatisticsTripWidget::class.java),
                ComponentName(context, NativeMiniVehicleOverviewWidget::class.java),
                ComponentName(context, NativeBMWVehicleOverviewWidget::class.java),
            )


            // A component is kept only when findReceiver resolves it, so classes with no receiver
            // declared for this package are dropped before AppWidgetManager is queried.
            return supportedWidgets.filter {
                findReceiver(context, it) != null
            }
        }

        /**
         * Only whether getReceiverInfo throws matters; the returned info is discarded.
         * NameNotFoundException means no such receiver is declared, and the name is returned only
         * when the lookup succeeds.
         */
        private fun findReceiver(context: Context, name: ComponentName): ComponentName? {
            return try {
                context.packageManager.getReceiverInfo(name, PackageManager.GET_RECEIVERS)
                name
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }

        /**
         * Yields at most one entry per installed component, in the order of
         * getInstalledComponents.
         */
        override fun getWidgetTypes(): List<WidgetType> {
            val ids: List<IntArray> = getInstalledComponents().map {
                AppWidgetManager.getInstance(context).getAppWidgetIds(it)
            }

            val widgetTypes = ids
                .map {
                    // An empty id array means no instance of that widget is placed, so it becomes
                    // the empty string and is filtered out below.
                    if (it.isNotEmpty()) {
                        val info =
                            AppWidgetManager.getInstance(context).getAppWidgetInfo(it[0])
                        resolveWidgetName(info.provider.className)
                    } else {
                        ""
                    }
                }
                .filter { it.isNotEmpty() }
                .map { type ->
                    when (type) {
                        "TaldeRixWidget" -> WidgetType.TaldeRix
                        "LastTripWidget" -> WidgetType.LastTrip
                        "StatisticsTripWidget" -> WidgetType.TripStatistics
                        "VehicleStatusWidget" -> WidgetType.VehicleStatus
                        "VehicleOverviewWidget" -> WidgetType.VehicleOverview
                        "RemoteControlWidget" -> WidgetType.RemoteControl
                        else -> throw Exception("Unsupported Widget Type")
                    }
                }


            return widgetTypes
        }
    }
