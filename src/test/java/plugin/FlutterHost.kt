package plugin

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An engine with the app's plugins (GeneratedPluginRegistrant), called on its channels as Dart calls them. */
class FlutterHost {
    val app = RuntimeEnvironment.getApplication()
    val engine = FlutterEngine(app)
    val dart get() = engine.dartExecutor

    /** A method call's reply: [value] is the result, or the FlutterException of an error reply. */
    class Reply {
        var replied = false
        var value: Any? = null
    }

    fun call(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        dart.deliverFromDart(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))) {
            reply.replied = true
            reply.value = it?.let { envelope -> runCatching { StandardMethodCodec.INSTANCE.decodeEnvelope(envelope) }.getOrElse { e -> e } }
        }
        idle()
        return reply
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts an activity with [intent] and attaches it to the plugins, as the app's FlutterFragmentActivity does. */
    fun attachActivity(intent: Intent = Intent()): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java, intent).setup().get()
        engine.activityControlSurface.attachToActivity(activity, activity.lifecycle)
        return activity
    }
}
