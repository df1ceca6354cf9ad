package app.media2

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink

/// Forwards events to the sink of a Flutter event channel while a listener is attached.
/// @constructor takes a channel, registers itself as its stream handler and
/// starts listening.
internal class EventStreamHandler(private val eventChannel: EventChannel) : EventChannel.StreamHandler {
    /**
     * Null while no listener is attached; events and errors are then dropped.
     */
    private var sink: EventSink? = null

    init {
        eventChannel.setStreamHandler(this)
    }

    fun dispose() {
        // Ends the listener's stream before unregistering; onCancel clears the sink so later sends
        // do nothing.
        if (sink != null) {
            sink!!.endOfStream()
            onCancel(null)
        }
        eventChannel.setStreamHandler(null)
    }

    override fun onListen(arguments: Any?, eventSink: EventSink?) {
        sink = eventSink
    }

    override fun onCancel(arguments: Any?) {
        sink = null
    }


    fun sendError(code: String?, message: String?, detail: Any?) {
        if (sink != null) {
            sink!!.error(code, message, detail)
        }
    }

    fun sendEvent(
        method: String,
        arguments: Map<String, Any> = HashMap()
    ) {
        if (sink != null) {
            // The event key is added last, so it replaces any event entry in arguments.
            sink!!.success(arguments + Pair("event", method))
        }
    }
}
