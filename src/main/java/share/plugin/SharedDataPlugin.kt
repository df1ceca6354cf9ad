package share.plugin

import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/** Receives {@link Intent}s with text data shared from other apps */
class SharedDataPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
    EventChannel.StreamHandler, PluginRegistry.NewIntentListener {

    /**
     * Text from the Intent that launched the Activity; later intents leave it unchanged until
     * reset.
     */
    private var initialText: String? = null

    /**
     * Text from the most recent share, whether from launch or a new Intent.
     */
    private var latestText: String? = null

    private var activityBinding: ActivityPluginBinding? = null

    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null

    private var eventSink: EventChannel.EventSink? = null

    private fun handleIntent(
        context: Context,
        intent: Intent, initial: Boolean
    ) {
        // An Intent with no MIME type still passes; only a non-text type is rejected.
        if (intent.type != null && !intent.type!!.startsWith("text")) return
        if (intent.action == Intent.ACTION_SEND) {
            // Null when the share has no text extra; that null is still stored and sent.
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (initial)
                initialText = text
            latestText = text
            // Nothing is sent until Dart listens with the "text" argument.
            eventSink?.success(text)
        }
    }

    /** The plugin is attached to an Activity; its launch Intent is handled */

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding

        binding.activity?.let {
            // The launch Intent is the only one recorded as initial text.
            handleIntent(it, it.intent, true)
        }

        binding.addOnNewIntentListener(this)
    }

    /** The plugin is loaded into the Flutter engine. */

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        methodChannel = MethodChannel(binding.binaryMessenger, methodChannelName).apply {
            setMethodCallHandler(this@SharedDataPlugin)
        }

        eventChannel = EventChannel(binding.binaryMessenger, eventChannelName).apply {
            setStreamHandler(this@SharedDataPlugin)
        }
    }

    /** A previously assigned EventSink will no longer receive events. */

    override fun onCancel(arguments: Any?) {
        // Only the "text" argument detaches the sink; other arguments are ignored.
        when (arguments) {
            "text" -> eventSink = null
        }
    }

    /** The plugin is no longer associated with an Android Activity. Clean up references. */

    override fun onDetachedFromActivity() {
        activityBinding?.removeOnNewIntentListener(this)
    }

    /** Called when the Activity is detached for a configuration change */

    override fun onDetachedFromActivityForConfigChanges() {
        activityBinding?.removeOnNewIntentListener(this)
    }

    /** The plugin is no longer loaded into the engine. Clean up references. */

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        methodChannel?.apply {
            setMethodCallHandler(null)
        }

        eventChannel?.apply {
            setStreamHandler(null)
        }
    }

    /** The sink of the stream is set and in order to send events */

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        // Only the "text" argument attaches the sink; other arguments are ignored.
        when (arguments) {
            "text" -> eventSink = events
        }
    }

    /** A method call has been received */

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getInitialText" -> result.success(initialText)
            "getLatestText" -> result.success(latestText)
            "reset" -> {
                // Both values are cleared so an already consumed share is not reported again.
                initialText = null
                latestText = null
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /** Called when a new {@link Intent} is received. */

    override fun onNewIntent(intent: Intent): Boolean {
        activityBinding?.activity?.let {
            handleIntent(it, intent, false)
        }
        // Returning false lets other listeners handle this Intent as well.
        return false
    }

    /** This plugin is reattached to an {@link Activity} after a configuration change. */

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // The launch Intent is not handled again here, so the stored initial text carries over a
        // configuration change.
        activityBinding = binding
        binding.addOnNewIntentListener(this)
    }

    /** The names of the Method channel and the Event channel */
    companion object {
        private const val methodChannelName = "shared_data/messages"
        private const val eventChannelName = "shared_data/events-text"
    }

}
