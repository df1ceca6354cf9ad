/*
 * Contract for a cache that keeps one AppConfigDataModel, exposes it as a StateFlow and holds a
 * widget log path.
 */
package data.cache

import app.vehicle.AppConfigDataModel
import kotlinx.coroutines.flow.StateFlow

interface AppConfigCache {
    val dataFlow: StateFlow<AppConfigDataModel?>

    fun save(value: AppConfigDataModel?)
    fun load(): AppConfigDataModel?
    var widgetLogPath: String
}
