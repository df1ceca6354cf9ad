package bridge2

/**
 * An error that crosses the channel: on the host side wrapError sends its code, message and details to Dart; on
 * the Flutter side a reply with an error becomes one.
 */
class BridgeException(
  val code: String,
  override val message: String?,
  val details: Any? = null
) : Throwable()
