package com.torvatec.nativelogging.flutterplugin

/**
 * Contains the configuration for a specific plugin.<br/>
 *<br/>
 * @param pluginId        The id of the plugin<br/>
 * @param minimumLogLevel The minimum log level for the plugin [LogLevel]<br/>
 */
data class PluginConfiguration (
  val pluginId: String,
  val minimumLogLevel: LogLevel
)
{
  companion object {
    /**
     * Reads pluginId at 0 and minimumLogLevel at 1, the order toList writes. The level arrives
     * already decoded to LogLevel through tag 132.
     */
    fun fromList(__pigeon_list: List<Any?>): PluginConfiguration {
      val pluginId = __pigeon_list[0] as String
      val minimumLogLevel = __pigeon_list[1] as LogLevel
      return PluginConfiguration(pluginId, minimumLogLevel)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      pluginId,
      minimumLogLevel,
    )
  }
}
