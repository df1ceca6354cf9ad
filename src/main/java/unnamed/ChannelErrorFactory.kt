package unnamed

/** The Pigeon error helpers that the APIs in this package call: error replies and channel errors. */
object ChannelErrorFactory {
  fun wrapError(exception: Throwable): List<Any?> = unnamed.wrapError(exception)

  /** The error for a message to Dart that came back without a reply. */
  fun create(channelName: String): PigeonError =
    PigeonError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}
