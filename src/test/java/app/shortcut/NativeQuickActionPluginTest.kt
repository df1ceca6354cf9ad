package app.shortcut

import android.app.Application
import android.content.pm.ShortcutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import plugin.FlutterHost

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeQuickActionPluginTest {
    private val channel = "native_quick_action_flutter_plugin"

    @Test
    fun shortcutsFollowTheVehicleStatesAndLogout() {
        val host = FlutterHost()
        val shortcuts = host.app.getSystemService(ShortcutManager::class.java)!!

        assertEquals(true, host.call(channel, "addScan").replied)
        assertEquals(true, host.call(channel, "setFindVehicleState", mapOf("state" to true)).value)
        assertEquals(true, host.call(channel, "setVehicleLockState", mapOf("state" to true)).value)

        assertEquals(listOf("10scan", "11vehicle_lock", "12vehicle_find"), shortcuts.dynamicShortcuts.map { it.id }.sorted())
        val find = shortcuts.dynamicShortcuts.single { it.id == "12vehicle_find" }
        assertEquals("Find vehicle", find.shortLabel)
        assertEquals("com.fenmetix://route/destinations?locateVehicle=true&native_source=NativeHomeScreenShortCut_Android&action_type=locate",
            find.intent!!.dataString)

        assertEquals(true, host.call(channel, "logout").replied)
        assertEquals(listOf("10scan"), shortcuts.dynamicShortcuts.map { it.id })
        assertEquals(listOf(true, null, null), listOf(true, host.call(channel, "isHarmonyOs").value, host.call(channel, "getHarmonyVersion").value))
    }
}
