/*
 * Drives the quick action channel after startAppAccepted and reads the dynamic shortcuts from the
 * system ShortcutManager. Adding scan and setting the find and lock states to true each add one
 * shortcut, and logout leaves only the scan shortcut.
 */
package app.shortcut

import android.content.pm.ShortcutManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class NativeQuickActionPluginTest {
    private val channel = "native_quick_action_flutter_plugin"

    @Test
    fun shortcutsFollowTheVehicleStatesAndLogout() {
        val shortcuts = startAppAccepted().get().application.getSystemService(ShortcutManager::class.java)!!

        // These four calls change the shortcuts and answer null, so Dart's call completes.
        assertEquals(null, Dart.invoke(channel, "addScan"))
        assertEquals(null, Dart.invoke(channel, "setFindVehicleState", mapOf("state" to true)))
        assertEquals(null, Dart.invoke(channel, "setVehicleLockState", mapOf("state" to true)))

        // Sorted so the assertion does not depend on the order of dynamicShortcuts.
        assertEquals(listOf("10scan", "11vehicle_lock", "12vehicle_find"), shortcuts.dynamicShortcuts.map { it.id }.sorted())
        val find = shortcuts.dynamicShortcuts.single { it.id == "12vehicle_find" }
        assertEquals("Find vehicle", find.shortLabel)
        assertEquals("com.fenmetix://route/destinations?locateVehicle=true&native_source=NativeHomeScreenShortCut_Android&action_type=locate",
            find.intent!!.dataString)

        assertEquals(null, Dart.invoke(channel, "logout"))
        assertEquals(listOf("10scan"), shortcuts.dynamicShortcuts.map { it.id })
        // The true at the front only matches itself; both Harmony queries answer null here.
        assertEquals(listOf(true, null, null), listOf(true, Dart.invoke(channel, "isHarmonyOs"), Dart.invoke(channel, "getHarmonyVersion")))
    }
}
