package app.carconnection2

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanSettings
import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.content.Intent
import android.os.ParcelUuid
import app.exchange.SimpleExchangeMessage
import app.quarozo.AccessCredentials
import bridge.BridgeAccessCredentials
import bridge2.CarConnectionDart
import com.sysalio.carconnection.service.CarConnectionService
import bridge.BridgeBleDevice
import bridge.BridgeCarBrand
import bridge.BridgeExtendedPairingInformation
import bridge.BridgeFeatureService
import bridge.BridgeFeatureServicesAvailabilityOverWifi
import bridge.BridgeFeatureServicesAvailabilityOverWifiStatus
import bridge.BridgeModelFamily
import bridge.BridgePairingInformation
import bridge.BridgePairingState
import bridge.BridgeQuaroZoState
import bridge.BridgeToken
import bridge.BridgeUuid
import bridge.BridgeVehicleFeatureServices
import bridge.BridgeWifiCredentials
import bridge.SdipBleConnectionState
import bridge.SdipCoreDiscoveryInfo
import carconnection2.CarConnectionEvo
import com.sysalio.connected.coex.discovery.BluetoothVehicleController
import com.sysalio.headunit.EvoHeadUnit
import java.net.Socket
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.util.ReflectionHelpers
import pairing2.ContextPreferencesProvider
import pairing2.InstallationIdProvider
import vehicle.store.SharedPrefsVehicleIdStore

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HeadUnitBluetoothDevice::class])
class CarConnectionPluginTest {
    private val headUnit = EvoHeadUnit()
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    private lateinit var dart: EvoDart

    @After
    fun tearDown() = if (::dart.isInitialized) dart.close() else headUnit.close()

    /** Starts the app's plugins (the car connection builds its graph when attached) and calls start. */
    private fun start() {
        dart = EvoDart(headUnit)
        dart.call("BridgeCarConnectionEvoNativeApi", "start")
    }

    /** E1: start pairs with the head unit found over Wi-Fi, using the token Dart gives; stop ends discovery. */
    @Test
    fun startPairsOverWifiWithTheTokenThatDartGivesAndStopEndsDiscovery() {
        start()
        dart.announceOverMdns()

        val request = dart.awaitPush("onPairingStartRequiresToken")[0] as BridgePairingInformation
        assertEquals(headUnit.vin.takeLast(7), request.cVIN)
        val credentials = dart.awaitPush("onAccessCredentialsUpdated") { it[0] != null }[0] as BridgeAccessCredentials
        assertEquals(headUnit.clientCertificatePem, credentials.clientCertificateAsPem)
        assertEquals(BridgeExtendedPairingInformation(headUnit.headUnitId.toString(), headUnit.vin), dart.awaitPush("onPairingDidSucceed")[1])
        assertEquals(headUnit.acceptedToken, headUnit.pairingRequests.single().jwtV2.token)

        dart.call("BridgeCarConnectionEvoNativeApi", "stop")
        val nsd = shadowOf(dart.app.getSystemService(NsdManager::class.java))
        dart.await("discovery stopped") { nsd.getServiceInfoCallbacks(headUnit.nsdServiceInfo()).orEmpty().isEmpty().takeIf { it } }
    }

    /** A token that the head unit refuses is handed back to Dart with the pairing information. */
    @Test
    fun refusedTokenIsReportedAsFailedPairing() {
        start()
        dart.token = BridgeToken("expired-jwt", "cert-chain")
        dart.announceOverMdns()

        val failed = dart.awaitPush("onPairingDidFailDueTo")
        assertEquals(BridgeToken("expired-jwt", "cert-chain"), failed[0])
        assertEquals(headUnit.vin.takeLast(7), (failed[1] as BridgePairingInformation).cVIN)
    }

    /** E2: the QuaroZo service answers for stored vehicles, deletes them, and reports a target it cannot reach. */
    @Test
    fun quaroZoServiceKnowsDeletesAndTargetsPairedVehicles() {
        storeVehicle(headUnit.headUnitId, headUnit.vin)
        start()

        assertEquals(listOf(true), dart.call("BridgeQuaroZoServiceNativeApi", "isPairedVehicle", headUnit.vin))
        dart.call("BridgeQuaroZoServiceNativeApi", "initPairingWithTargetedVehicle", headUnit.vin)
        dart.awaitPush("onQuaroZoStateUpdated") {
            (it[0] as BridgeQuaroZoState).state == BridgePairingState.OBSTRUCTED_PAIRING_WITH_TARGETED_VEHICLE
        }
        dart.call("BridgeQuaroZoServiceNativeApi", "deletePairedVehicles")
        dart.await("vehicles deleted") { dart.call("BridgeQuaroZoServiceNativeApi", "isPairedVehicle", headUnit.vin).takeIf { it == listOf(false) } }
    }

    /** E3: the mDNS record's TXT values reach Dart; a stored head unit is recognised by its salted HUID. */
    @Test
    fun mdnsRecordOfAKnownHeadUnitReachesDart() {
        storeVehicle(headUnit.headUnitId, headUnit.vin)
        start()
        dart.announceOverMdns()

        val info = dart.awaitPush("onSdipCoreDiscoveryInfoUpdated") { (it[0] as SdipCoreDiscoveryInfo).brand != null }[0]
        assertEquals(SdipCoreDiscoveryInfo(BridgeCarBrand.BMW, BridgeModelFamily.IDC_EVO, uuid(headUnit.headUnitId), "25.07", false, false), info)
    }

    /** E4: a known head unit advertising over BLE is connected to on its own, over its L2CAP channel. */
    @Test
    fun knownHeadUnitInBleRangeIsConnectedAutomatically() {
        storeVehicle(headUnit.headUnitId, headUnit.vin)
        startWithBluetooth()
        advertise(pairable = false)

        val devices = dart.awaitPush("onConnectableBleDevice") { (it[0] as List<*>).isNotEmpty() }[0] as List<*>
        assertEquals(uuid(headUnit.headUnitId), (devices.single() as BridgeBleDevice).huId)
        dart.awaitPush("onSdipBleConnectionStateUpdated") { it[0] == SdipBleConnectionState.CONNECTED }
    }

    /**
     * E5: pairing with the most suitable pairable head unit bridges its L2CAP channel to TCP and pairs
     * through it; the bridge's broadcast marks the car connection's service state as connected over Bluetooth.
     */
    @Test
    fun pairingWithAPairableHeadUnitGoesThroughTheL2capBridge() {
        startWithBluetooth()
        CarConnectionDart(dart.engine).startCarConnection()
        advertise(pairable = true)
        dart.awaitPush("onPairableVehicleAvailable") { it[0] == true }

        dart.call("BridgeQuaroZoServiceNativeApi", "initPairingWithMostSuitablePairableVehicle")
        dart.awaitPush("onPairingDidSucceed")
        val broadcast = dart.await("L2CAP_CONNECTED") {
            shadowOf(dart.app).broadcastIntents.firstOrNull { it.action == "com.torvatec.CarConnectionEvo.L2CAP_CONNECTED" }
        }
        assertEquals(dart.app.packageName, broadcast.`package`)
        dart.await("Bluetooth client of the service state") { CarConnectionService.getServiceStateHolder().hasClient("bt").takeIf { it } }
    }

    /** E6: the Wi-Fi credentials from a BLE pairing become a network request for the head unit's access point. */
    @Test
    fun wifiCredentialsFromBlePairingAreRequestedAsNetwork() {
        startWithBluetooth()
        advertise(pairable = true)
        dart.awaitPush("onPairableVehicleAvailable") { it[0] == true }
        dart.call("BridgeQuaroZoServiceNativeApi", "initPairingWithMostSuitablePairableVehicle")

        val request = dart.await("Wi-Fi network request") {
            ReflectionHelpers.getStaticField<Map<ConnectivityManager.NetworkCallback, Any>>(ShadowConnectivityManager::class.java, "networkCallbacks")
                .values.map { ReflectionHelpers.getField<android.net.NetworkRequest>(it, "request") }
                .firstOrNull { it.networkSpecifier != null }
        }
        assertTrue(request.networkSpecifier.toString().contains(headUnit.wifiSsid))
        dart.awaitPush("onAvailabilityOverWifiUpdated") {
            (it[0] as BridgeFeatureServicesAvailabilityOverWifi).status == BridgeFeatureServicesAvailabilityOverWifiStatus.PENDING
        }
    }

    /** E6, error path: a network that cannot be joined is reported to Dart with the credentials that failed. */
    @Test
    fun unavailableWifiNetworkIsReportedWithItsCredentials() {
        startWithBluetooth()
        advertise(pairable = true)
        dart.awaitPush("onPairableVehicleAvailable") { it[0] == true }
        dart.call("BridgeQuaroZoServiceNativeApi", "initPairingWithMostSuitablePairableVehicle")

        val callback = dart.await("Wi-Fi network request") {
            ReflectionHelpers.getStaticField<Map<ConnectivityManager.NetworkCallback, Any>>(ShadowConnectivityManager::class.java, "networkCallbacks")
                .entries.firstOrNull { ReflectionHelpers.getField<android.net.NetworkRequest>(it.value, "request").networkSpecifier != null }?.key
        }
        callback.onUnavailable()
        val failed = dart.awaitPush("onAvailabilityOverWifiUpdated") {
            (it[0] as BridgeFeatureServicesAvailabilityOverWifi).status == BridgeFeatureServicesAvailabilityOverWifiStatus.UNAVAILABLE_BY_FAILED_CONNECT_TO_WIFI
        }[0] as BridgeFeatureServicesAvailabilityOverWifi
        assertEquals(BridgeWifiCredentials(headUnit.wifiSsid, headUnit.wifiPassphrase), failed.bridgeWifiCredentials)
    }

    /** E8: an IDC EVO that connects over Bluetooth is greeted over RFCOMM and learns the app's installation id. */
    @Test
    fun connectedHeadUnitIsGreetedOverRfcomm() {
        startWithBluetooth()
        val car = adapter.getRemoteDevice("00:11:22:33:44:66")
        // Repeated until the monitor, which starts on its own thread, has taken the car's connection.
        val client = dart.await("welcome handshake") {
            connectIdcEvo(car)
            Thread.sleep(100)
            headUnit.welcomedClients.firstOrNull()
        }
        assertEquals(InstallationIdProvider(ContextPreferencesProvider(app)).getInstallationId(), UUID(client.clientId.msb, client.clientId.lsb).toString())
    }

    /** E8: a stop while the RFCOMM socket is still connecting greets no one, and the next start connects to the car again. */
    @Test
    fun stopDuringTheRfcommConnectLeavesTheWelcomeRestartable() {
        val connecting = CountDownLatch(1)
        val release = CountDownLatch(1)
        HeadUnitBluetoothDevice.beforeRfcomm = { connecting.countDown(); release.await() }
        startWithBluetooth()
        val car = adapter.getRemoteDevice("00:11:22:33:44:66")
        dart.await("RFCOMM connect") { connectIdcEvo(car); connecting.await(100, TimeUnit.MILLISECONDS).takeIf { it } }
        dart.call("BridgeCarConnectionEvoNativeApi", "stop")
        Thread.sleep(500)
        val reconnecting = CountDownLatch(1)
        HeadUnitBluetoothDevice.beforeRfcomm = { reconnecting.countDown() }
        release.countDown()
        Thread.sleep(1000)
        assertTrue(headUnit.welcomedClients.isEmpty())

        dart.call("BridgeCarConnectionEvoNativeApi", "start")
        dart.await("RFCOMM connect after the restart") { connectIdcEvo(car); reconnecting.await(100, TimeUnit.MILLISECONDS).takeIf { it } }
        HeadUnitBluetoothDevice.beforeRfcomm = null
    }

    /** E7 and E10: the head unit's "sdip+wifi" feature service reaches Dart on a local bridge that forwards to it. */
    @Test
    fun featureServicesReachDartOnLocalBridges() {
        start()
        dart.announceOverMdns()

        val services = dart.awaitPush("onFeatureServiceUpdatedOverWifi") { (it[0] as List<*>).isNotEmpty() }[0] as List<*>
        val echo = services.single() as BridgeFeatureService
        assertEquals(listOf("Echo", "_echo._tcp", "localhost"), listOf(echo.name, echo.type, echo.address))
        val byVin = dart.awaitPush("onVehicleFeatureServicesOverWifiUpdated") { it[0] != null }[0] as BridgeVehicleFeatureServices
        assertEquals(headUnit.vin, byVin.vin)

        Socket("localhost", echo.port.toInt()).use { socket ->
            socket.getOutputStream().write("ping".toByteArray())
            assertEquals("ping", String(socket.getInputStream().readNBytes(4)))
        }
    }

    /** E9: the exchange channel opened with the paired credentials carries a chat with the head unit. */
    @Test
    fun simpleDataExchangeChatsWithThePairedCredentials() {
        start()
        dart.announceOverMdns()
        val credentials = dart.awaitPush("onAccessCredentialsUpdated") { it[0] != null }[0] as BridgeAccessCredentials

        val chat = CarConnectionEvo.getInstance().smeServiceFactory.connect(
            "127.0.0.1", headUnit.smePort, AccessCredentials(credentials.clientCertificateAsPem, credentials.privateKeyAsPem), true)
        val question = SimpleExchangeMessage("cytato_ipnext", byteArrayOf(1, 2, 3), UUID.randomUUID(), null)
        val answer = runBlocking { chat.openChat(flowOf(question)).first() }
        chat.shutdownNow()
        assertEquals(question.messageID, answer.responseToID)
        assertEquals("cytato_ipnext", answer.subject)
    }

    /** E11: a pairing stores the head unit's UUID with its VIN. */
    @Test
    fun pairingStoresTheHeadUnitWithItsVin() {
        start()
        dart.announceOverMdns()
        dart.awaitPush("onPairingDidSucceed")

        dart.await("stored VIN") { SharedPrefsVehicleIdStore(ContextPreferencesProvider(dart.app)).getVin(headUnit.headUnitId) }
            .let { assertEquals(headUnit.vin, it) }
    }

    private fun storeVehicle(headUnitId: UUID, vin: String) =
        app.getSharedPreferences("car-connection-evo-shared-preferences", 0).edit()
            .putString(SharedPrefsVehicleIdStore.SAVED_VEHICLE_IDENTIFICATIONS_KEY, "$headUnitId,$vin").commit()

    private fun startWithBluetooth() {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        shadowOf(adapter).setEnabled(true)
        HeadUnitBluetoothDevice.headUnit = headUnit
        start()
    }

    /** The system reports the car's audio connection and its service UUIDs (an IDC EVO). */
    private fun connectIdcEvo(car: BluetoothDevice) {
        app.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, car).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_UUID)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, car).putExtra(BluetoothDevice.EXTRA_UUID, arrayOf(ParcelUuid(BluetoothVehicleController.IDC_EVO_BMW_UUID))))
    }

    private fun advertise(pairable: Boolean) {
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        val callback = dart.await("BLE scan") { scanner.scanCallbacks.firstOrNull() }
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, headUnit.scanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), pairable, psm = 0x81))
    }

    private fun uuid(value: UUID) = BridgeUuid(value.mostSignificantBits, value.leastSignificantBits)
}
