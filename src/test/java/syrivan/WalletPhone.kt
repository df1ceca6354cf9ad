/*
 * Sets up a Robolectric phone of one maker, with that maker's wallet, for the digital key plugin
 * to find. before resets the wallet and car registries and sets the maker. install adds hardware
 * features, an enabled NFC adapter, the wallet packages and bindable wallet services. start
 * installs the wallet and then launches the app with the legal policies accepted.
 */
package syrivan

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.IBinder
import com.fenmetix.MainActivity
import com.hihonor.wallet.HonorWalletService
import org.robolectric.android.controller.ActivityController
import com.huawei.wallet.HuaweiWalletService
import com.miui.tsmclient.DkfService
import com.oplus.cardigitalkey.CarEvreZaService
import com.samsung.android.dkey.DkeyService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import standin.wallet.Vehicle
import standin.wallet.Wallet
import testing.startAppAccepted

/**
 * The Robolectric phone of a maker with its wallet: call [before] ahead of the app's start, as
 * the maker decides which wallet the plugin uses; [install] then puts the wallet apps and their
 * services on the phone and [start] starts the plugins and the activity as the app does.
 */
object WalletPhone {
    /**
     * The one car registered on every before call; tests read its pairing password and reader id.
     */
    val car = Vehicle("WBA12345678901234", "pairing-password-1", "0002")

    fun before(maker: String) {
        ShadowBuild.setManufacturer(maker)
        // The system property is forced to true for every maker.
        ShadowSystemProperties.override("ro.config.nfc_hasese", "true")
        // Wallets and vehicles are cleared so that keys paired in an earlier test do not carry
        // over.
        Wallet.clearAll()
        Vehicle.clear()
        Vehicle.register(car)
    }

    /** Starts the app and installs the maker's wallet; returns the app. */
    fun install(maker: String): Application {
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        // NFC, Bluetooth LE, UWB and off-host card emulation on an eSE are all reported present.
        listOf(PackageManager.FEATURE_NFC, PackageManager.FEATURE_BLUETOOTH_LE, "android.hardware.uwb",
            PackageManager.FEATURE_NFC_OFF_HOST_CARD_EMULATION_ESE).forEach { pm.setSystemFeature(it, true) }
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        // Installs a package with a version code of 999,999,999 unless another is given.
        fun pkg(name: String, version: Long = 999_999_999) =
            pm.installPackage(PackageInfo().apply { packageName = name; longVersionCode = version })
        // Makes the service resolvable by the intent's action and makes bindService for that
        // intent return the given binder.
        fun service(intent: Intent, component: ComponentName, binder: IBinder) {
            pm.addServiceIfNotPresent(component)
            pm.addIntentFilterForService(component, IntentFilter(intent.action))
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder)
        }
        // Makers with no branch, such as Google, get the features but no wallet.
        when (maker) {
            "HUAWEI" -> {
                pkg(HuaweiWalletService.PACKAGE)
                service(Intent("com.huawei.wallet.evreza.action.CALL_AIDL_SERVICE").setPackage(HuaweiWalletService.PACKAGE),
                    ComponentName(HuaweiWalletService.PACKAGE, "WalletDigitalKeyService"), HuaweiWalletService(app))
            }
            "HONOR" -> {
                pkg(HonorWalletService.PACKAGE)
                service(Intent("org.solrafen.android.evreza.EvreZaService").setPackage(HonorWalletService.PACKAGE),
                    ComponentName(HonorWalletService.PACKAGE, "SeAdapterService"), HonorWalletService(app))
            }
            "samsung" -> {
                pkg(DkeyService.PACKAGE)
                // Samsung also gets a second package with no service.
                pkg("com.samsung.android.spay")
                val component = ComponentName(DkeyService.PACKAGE, "com.samsung.android.carkey.ccc.app.service.EvreZaCccService")
                // Samsung's bind intent names the service component explicitly but carries the
                // app's own package.
                service(Intent(DkeyService.ACTION_BIND).setComponent(component).setPackage(app.packageName), component, DkeyService(app))
            }
            "OPPO" -> {
                pkg(CarEvreZaService.PACKAGE)
                pkg("com.finshell.wallet")
                val component = ComponentName(CarEvreZaService.PACKAGE, "com.oplus.cardigitalkey.CarEvreZaService")
                service(Intent(CarEvreZaService.ACTION_BIND).setComponent(component), component, CarEvreZaService(app))
            }
            "vivo" -> {
                // vivo only gets its packages; no service is bound.
                pkg(com.vivo.digitalkey.ccc.api.DigitalKeyFramework.SERVICE_PACKAGE)
                pkg(com.vivo.digitalkey.ccc.api.DigitalKeyFramework.WALLET_PACKAGE)
            }
            "Xiaomi" -> {
                pkg(DkfService.PACKAGE)
                pkg("com.xiaomi.digitalkey")
                pkg("com.xiaomi.evreza")
                service(Intent(DkfService.ACTION_BIND).setPackage(DkfService.PACKAGE),
                    ComponentName(DkfService.PACKAGE, "DkfService"), DkfService(app))
                // This service can be found by its intent filter but has no binder set for
                // binding.
                val digitalKey = ComponentName("com.xiaomi.digitalkey", "DigitalKeyService")
                pm.addServiceIfNotPresent(digitalKey)
                pm.addIntentFilterForService(digitalKey, IntentFilter("org.solrafen.android.evreza.action.service"))
            }
        }
        return app
    }

    /** Installs the maker's wallet and starts the app as Android does, Dart accepting the legal policies. */
    fun start(maker: String): ActivityController<MainActivity> {
        // Returns the activity controller so tests can pause and resume the activity.
        install(maker)
        return startAppAccepted()
    }
}
