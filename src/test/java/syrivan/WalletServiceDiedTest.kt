/*
 * Checks that asking the Dart bridge for all digital keys gives a single empty key list when every
 * call into the Huawei wallet's AIDL service throws DeadObjectException. Robolectric is told to
 * hand this failing binder to any bindService for the wallet's action and package. The app is then
 * started with its policies accepted, and Dart sets a production BMW environment before requesting
 * the keys. The binding must be registered before startup so the app finds the failing service
 * when it binds.
 */
package syrivan

import aidl.DigitalKeyCallback2
import aidl.DigitalKeyService
import android.content.ComponentName
import android.content.Intent
import android.os.DeadObjectException
import com.huawei.wallet.HuaweiWalletService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import solrivo.Environment
import solrivo.EnvironmentMessage
import solrivo.EvreZaAppBrand
import testing.startAppAccepted

/** K2: when the Huawei wallet's service process has died, Dart's key list gets an answer with no keys. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WalletServiceDiedTest {
    @Test
    fun diedWalletServiceListsNoKeys() {
        WalletPhone.before("HUAWEI")
        val app = WalletPhone.install("HUAWEI")
        // Every method throws DeadObjectException, the exception a binder call raises when the
        // remote process is gone, so every path into the wallet service fails the same way.
        val died = object : DigitalKeyService.Stub() {
            override fun createEvreZa(passTypeId: String?, password: String?, appBrand: String?, callback: DigitalKeyCallback2?) = throw DeadObjectException()
            override fun evreZaSupport(passTypeId: String?, callback: DigitalKeyCallback2?) = throw DeadObjectException()
            override fun getEvreZa(passTypeId: String?, evreZaId: String?, callback: DigitalKeyCallback2?) = throw DeadObjectException()
            override fun listEvreZaIds(passTypeId: String?, callback: DigitalKeyCallback2?) = throw DeadObjectException()
            override fun openInWallet(passTypeId: String?, vehicleId: String?) = throw DeadObjectException()
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.huawei.wallet.evreza.action.CALL_AIDL_SERVICE").setPackage(HuaweiWalletService.PACKAGE),
            ComponentName(HuaweiWalletService.PACKAGE, "WalletDigitalKeyService"), died)
        startAppAccepted()
        val dart = SmaccDart()
        dart.call("setEnvironment", EnvironmentMessage(Environment.PRODUCTION, EvreZaAppBrand.BMW))

        // The reply is a one-element list whose only element is an empty key list, not an empty
        // reply or an error.
        assertEquals(listOf(emptyList<Any>()), dart.call("getAllDigitalKeys"))
    }
}
