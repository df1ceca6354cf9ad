package com.torvatec.nativelogging.flutterplugin

/**
 * Represents the native logging configuration.<br/>
 *<br/>
 * @param pluginConfigurations The list of configurations for specific plugins<br/>
 */
data class NativeLoggingConfiguration (
  val pluginConfigurations: List<PluginConfiguration?>
)
{
  companion object {
    fun fromList(__pigeon_list: List<Any?>): NativeLoggingConfiguration {
      // The cast is unchecked. Entries arrive already decoded by the codec as PluginConfiguration
      // or null, and a wrong element type only fails when that element is read.
      val pluginConfigurations = __pigeon_list[0] as List<PluginConfiguration?>
      return NativeLoggingConfiguration(pluginConfigurations)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      pluginConfigurations,
    )
  }
}
