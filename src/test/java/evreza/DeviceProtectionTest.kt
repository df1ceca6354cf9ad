/*
 * Asks firmwareSupport for the brand through SmaccDart on a phone set up by WalletPhone, first as
 * it is and then after the warranty_bit system property is overridden to 1.
 */
package evreza

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowSystemProperties
import solrivo.EvreZaAppBrand
import solrivo.EvreZaCreationStatus
import syrivan.SmaccDart
import syrivan.WalletPhone

/** The Samsung framework's device check stays in force: a phone with its warranty bit set may not create keys. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeviceProtectionTest {
    @Test
    fun warrantyBitRefusesKeyCreation() {
        WalletPhone.before("samsung")
        WalletPhone.start("samsung")
        val dart = SmaccDart()
        assertEquals(listOf(EvreZaCreationStatus.SUPPORTED), dart.call("firmwareSupport", EvreZaAppBrand.BMW))

        // The same dart object answers differently after this override, so the property is read on
        // each call, not once at start.
        ShadowSystemProperties.override("ro.boot.warranty_bit", "1")
        assertEquals(listOf(EvreZaCreationStatus.DEVICE_NOT_PROTECTED), dart.call("firmwareSupport", EvreZaAppBrand.BMW))
    }
}
