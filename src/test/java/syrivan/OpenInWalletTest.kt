/*
 * Checks that openInWallet on a Huawei phone replies with null and starts the wallet's show-pass
 * screen for the car, with a pass type id chosen by the integration environment and the MINI
 * brand.
 */
package syrivan

import com.huawei.wallet.HuaweiWalletService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import solrivo.Environment
import solrivo.EnvironmentMessage
import solrivo.EvreZaAppBrand

/** K5: Dart opens a car's key in the wallet: the Huawei wallet shows the pass of the environment's pass type. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class OpenInWalletTest {
    @Test
    fun showsThePassInTheWallet() {
        WalletPhone.before("HUAWEI")
        WalletPhone.start("HUAWEI")
        val dart = SmaccDart()
        dart.call("setEnvironment", EnvironmentMessage(Environment.INTEGRATION, EvreZaAppBrand.MINI))

        assertEquals(listOf(null), dart.call("openInWallet", WalletPhone.car.readerId))

        // The screen may start later, so the main looper is run until a started activity shows up.
        val shown = dart.waitFor("wallet screen") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(HuaweiWalletService.ACTION_SHOW_PASS, shown.action)
        assertEquals(WalletPhone.car.readerId, shown.getStringExtra("vehicleId"))
        // The pass type id follows from the environment set above.
        assertEquals("hwpass.ccccarkey.bmwmini.int", shown.getStringExtra("passTypeId"))
    }
}
