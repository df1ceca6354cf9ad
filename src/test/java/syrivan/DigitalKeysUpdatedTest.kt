package syrivan

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

/** K6: a digital key status broadcast reaches Dart while the activity is in front, and not after it pauses. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DigitalKeysUpdatedTest {
    @Test
    fun tellsDartWhileInFront() {
        WalletPhone.before("OPPO")
        // The plugin comes with the legal acceptance, while the activity is in front: it watches from the next resume.
        val activity = WalletPhone.start("OPPO").pause().resume()
        val dart = SmaccDart()
        dart.listen("EvreZaFlutterApi.onDigitalKeysUpdated")
        val app = RuntimeEnvironment.getApplication()
        val changed = Intent("com.torvatec.smacc.EvreZaStatusChanged").setPackage(app.packageName)

        app.sendBroadcast(changed)
        assertEquals(listOf(null), dart.waitFor("key update") { dart.received["EvreZaFlutterApi.onDigitalKeysUpdated"] })

        activity.pause()
        app.sendBroadcast(changed)
        dart.waitFor("idle") { true }
        assertEquals(1, dart.received.getValue("EvreZaFlutterApi.onDigitalKeysUpdated").size)
    }
}
