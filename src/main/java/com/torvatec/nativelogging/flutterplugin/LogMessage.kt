package com.torvatec.nativelogging.flutterplugin

/**
 * Represents a native log message.<br/>
 *<br/>
 * @param pluginId    The id of the plugin that sent the log message<br/>
 * @param logLevel    The [LogLevel] of the log message<br/>
 * @param message     The actual log message<br/>
 * @param file        The file of the log message (can be null)<br/>
 * @param enclosingDeclaration   The enclosing declaration of the log message (can be null)<br/>
 * @param line        The line number of the log message (can be null)<br/>
 * @param threadName  The name of the thread that sent the log message (can be null)
 */
data class LogMessage (
  val pluginId: String,
  val logLevel: LogLevel,
  val message: String,
  val file: String? = null,
  val enclosingDeclaration: String? = null,
  val line: Long? = null,
  val threadName: String? = null
)
{
  companion object {
    /**
     * Positions must match toList: pluginId at 0 through threadName at 6. A short list or a value
     * of the wrong type throws instead of falling back to a default.
     */
    fun fromList(__pigeon_list: List<Any?>): LogMessage {
      val pluginId = __pigeon_list[0] as String
      val logLevel = __pigeon_list[1] as LogLevel
      val message = __pigeon_list[2] as String
      val file = __pigeon_list[3] as String?
      val enclosingDeclaration = __pigeon_list[4] as String?
      val line = __pigeon_list[5].let { if (it is Int) it.toLong() else it as Long? }
      val threadName = __pigeon_list[6] as String?
      return LogMessage(pluginId, logLevel, message, file, enclosingDeclaration, line, threadName)
    }
  }
  /**
   * This order is the wire format that fromList reads back.
   */
  fun toList(): List<Any?> {
    return listOf<Any?>(
      pluginId,
      logLevel,
      message,
      file,
      enclosingDeclaration,
      line,
      threadName,
    )
  }
}
