// Stand-in for the car's IDC EVO head unit, a device: its SDIP core and simple-data-exchange gRPC services and a
// feature service on 127.0.0.1, its mDNS record, BLE advertisement, L2CAP channel and RFCOMM welcome handshake.
package com.sysalio.headunit

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.net.nsd.NsdServiceInfo
import com.google.protobuf.ByteString
import com.sysalio.sdip.Uuid
import com.sysalio.sdip.VersionInfo
import com.sysalio.sdip.core.v1.EmptyMessage
import com.sysalio.sdip.core.v1.JwtRequest
import com.sysalio.sdip.core.v1.PairingMessage
import com.sysalio.sdip.core.v1.PairingMessage.UserConsentChange
import com.sysalio.sdip.core.v1.SdipCoreServiceMethods
import com.sysalio.sdip.core.v1.ServiceDescriptor
import com.sysalio.sdip.core.v1.SystemInfo
import com.sysalio.sdip.simpledataexchange.v1.NewConnectionMethod
import com.sysalio.sdip.simpledataexchange.v1.SimpleDataMessage
import com.sysalio.sdip.welcome.v1.ClientIdMessage
import com.sysalio.sdip.welcome.v1.ResultCode
import com.sysalio.sdip.welcome.v1.ResultMessage
import com.sysalio.sdip.welcome.v1.WelcomeMessage
import io.grpc.InsecureServerCredentials
import io.grpc.Server
import io.grpc.ServerServiceDefinition
import io.grpc.TlsServerCredentials
import io.grpc.okhttp.OkHttpServerBuilder
import io.grpc.stub.ServerCalls
import io.grpc.stub.StreamObserver
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

/**
 * One head unit, listening from construction until [close]. It pairs a phone whose token equals
 * [acceptedToken] and fails the pairing with TOKEN_INVALID otherwise: consent goes PENDING, then
 * GRANTED; it issues its client certificate, tells its identity (UUID, VIN) and Wi-Fi access point,
 * and announces one feature service, an echo server, under an "sdip+wifi" URI. Its exchange service
 * takes only that client certificate and answers each message through [smeResponder].
 */
class EvoHeadUnit(
    val headUnitId: UUID = UUID.fromString("6d3b8a52-1f4e-4c9a-9b8e-2f0d7c6a5e41"),
    val vin: String = "WBA11AA010CH00001",
    val wifiSsid: String = "IDC-EVO-00001",
    val wifiPassphrase: String = "head-unit-passphrase",
) : Closeable {
    @Volatile var acceptedToken: String = "jwt-for-$vin"

    /** Answers a message of the exchange; the default answers each with the same subject and payload. */
    @Volatile var smeResponder: (SimpleDataMessage) -> SimpleDataMessage? = { message ->
        message.toBuilder().setResponseToId(message.messageId).clearMessageId().build()
    }
    val pairingRequests: MutableList<JwtRequest> = CopyOnWriteArrayList()
    val welcomedClients: MutableList<ClientIdMessage> = CopyOnWriteArrayList()

    /** The salts of the HUID in its mDNS record and of its BLE advertisement. */
    val mdnsSalt = 4711
    val bleSalt: Short = 0x2a17
    val lifecycleId: UUID = UUID.randomUUID()
    val clientCertificatePem: String = CLIENT_CERTIFICATE.trimStart() + CA_CERTIFICATE.trimStart()
    val clientKeyPem: String = CLIENT_KEY.trimStart()

    private val loopback = InetAddress.getByAddress("127.0.0.1", byteArrayOf(127, 0, 0, 1))
    private val openSockets = CopyOnWriteArrayList<Closeable>()
    private val featureSocket = ServerSocket(0, 50, loopback)
    val featurePort: Int = featureSocket.localPort

    private val coreServer: Server = OkHttpServerBuilder.forPort(InetSocketAddress(loopback, 0), InsecureServerCredentials.create())
        .addService(coreService()).build().start()
    val corePort: Int = coreServer.port

    private val smeServer: Server = OkHttpServerBuilder.forPort(InetSocketAddress(loopback, 0), smeCredentials())
        .addService(smeService()).build().start()
    val smePort: Int = smeServer.port

    init {
        thread(isDaemon = true, name = "head-unit-feature-service") {
            while (true) {
                val client = runCatching { featureSocket.accept() }.getOrNull() ?: break
                openSockets += client
                thread(isDaemon = true) { runCatching { client.use { it.getInputStream().copyTo(it.getOutputStream()) } } }
            }
        }
    }

    /** The record its mDNS responder announces. */
    fun nsdServiceInfo(): NsdServiceInfo = NsdServiceInfo().apply {
        serviceName = "SdipCore"
        serviceType = "_sdipcore._tcp."
        hostAddresses = listOf(loopback)
        port = corePort
        setAttribute("HUID", Base64.getEncoder().encodeToString(hash(ByteBuffer.allocate(4).putInt(mdnsSalt).array())))
        setAttribute("HUID_SALT", mdnsSalt.toString())
        setAttribute("HUGEN", "idcevo")
        setAttribute("HUVER", "25.07")
        setAttribute("BRAND", "bmw")
    }

    /**
     * Its BLE advertisement as a scan reports it: service data under a 16-bit UUID whose two bytes
     * are the header (version 1, pairable bit) and the L2CAP PSM, and whose body is the first four
     * bytes of the salted head-unit hash followed by the salt.
     */
    fun scanResult(device: BluetoothDevice, pairable: Boolean, psm: Int, rssi: Int = -50): ScanResult {
        val header = (1 shl 1) or (if (pairable) 1 else 0)
        val salt = ByteBuffer.allocate(2).putShort(bleSalt).array()
        val body = hash(salt).copyOfRange(0, 4) + salt
        // AD structures: flags, then service data (type 0x16) with the 16-bit UUID in little-endian order.
        val record = byteArrayOf(2, 0x01, 0x06, (body.size + 3).toByte(), 0x16, psm.toByte(), header.toByte()) + body
        return ScanResult(device, ScanRecord.parseFromBytes(record), rssi, System.nanoTime())
    }

    /** Plays its end of an RFCOMM socket: the welcome handshake, which tells the phone its UUID. */
    fun serveWelcome(toPhone: OutputStream, fromPhone: InputStream) {
        thread(isDaemon = true, name = "head-unit-welcome") {
            runCatching {
                WelcomeMessage.newBuilder().setHeadUnitId(uuid(headUnitId))
                    .setProtocolVersion(VersionInfo.newBuilder().setMajorVersion(1)).build().writeDelimitedTo(toPhone)
                toPhone.flush()
                welcomedClients += ClientIdMessage.parseDelimitedFrom(fromPhone)
                ResultMessage.newBuilder().setResultCode(ResultCode.OK).build().writeDelimitedTo(toPhone)
                toPhone.flush()
            }
        }
    }

    /** Plays its end of an L2CAP channel: the channel's bytes reach its SDIP core service. */
    fun serveL2cap(toPhone: OutputStream, fromPhone: InputStream) {
        val core = Socket(loopback, corePort)
        openSockets += core
        pump(core.getInputStream(), toPhone)
        pump(fromPhone, core.getOutputStream())
    }

    private fun pump(from: InputStream, to: OutputStream) = thread(isDaemon = true, name = "head-unit-l2cap") {
        runCatching {
            val buffer = ByteArray(8192)
            while (true) {
                val read = from.read(buffer)
                if (read < 0) break
                to.write(buffer, 0, read)
                to.flush()
            }
        }
        runCatching { to.close() }
    }

    override fun close() {
        coreServer.shutdownNow()
        smeServer.shutdownNow()
        featureSocket.close()
        openSockets.forEach { runCatching { it.close() } }
    }

    private fun coreService() = ServerServiceDefinition.builder("com.sysalio.sdip.core.v1.SdipCoreService")
        .addMethod(SdipCoreServiceMethods.getSystemInformationMethod(), ServerCalls.asyncUnaryCall { _: EmptyMessage, reply: StreamObserver<SystemInfo> ->
            reply.onNext(systemInfo())
            reply.onCompleted()
        })
        .addMethod(SdipCoreServiceMethods.getStartPairingMethod(), ServerCalls.asyncServerStreamingCall { request: JwtRequest, stream: StreamObserver<PairingMessage> ->
            pairingRequests += request
            pair(request, stream)
        })
        .build()

    private fun systemInfo(): SystemInfo {
        val salt = ByteBuffer.allocate(4).putInt(mdnsSalt).array()
        return SystemInfo.newBuilder()
            .setIdentityInfo(SystemInfo.IdentityInfo.newBuilder()
                .setHashedHeadUnitId(ByteString.copyFrom(hash(salt)))
                .setSalt(ByteString.copyFrom(salt))
                .setLifecycleId(uuid(lifecycleId))
                .setCvin(vin.takeLast(7)))
            .setSecurityInfo(SystemInfo.SecurityInfo.newBuilder().setCurrentTime(System.currentTimeMillis() / 1000))
            .build()
    }

    /** The pairing stream stays open while the phone stays paired. */
    private fun pair(request: JwtRequest, stream: StreamObserver<PairingMessage>) {
        if (request.jwtV2.token != acceptedToken) {
            stream.onNext(PairingMessage.newBuilder()
                .setPairingFailed(PairingMessage.PairingFailed.newBuilder().setReason(PairingMessage.PairingFailed.FailureReason.TOKEN_INVALID))
                .build())
            return
        }
        stream.onNext(consent(UserConsentChange.ConsentState.PENDING))
        stream.onNext(consent(UserConsentChange.ConsentState.GRANTED))
        stream.onNext(PairingMessage.newBuilder()
            .setPairingSuccessful(PairingMessage.PairingSuccessful.newBuilder().setClientCert(clientCertificatePem).setClientKey(clientKeyPem))
            .build())
        stream.onNext(PairingMessage.newBuilder()
            .setExtendedSystemInformation(PairingMessage.ExtendedSystemInformation.newBuilder()
                .setExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.newBuilder()
                    .setHeadUnitId(uuid(headUnitId)).setVin(vin))
                .setConnectivityInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.newBuilder()
                    .addWifiInfos(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.newBuilder()
                        .setSsid(wifiSsid).setPassphrase(wifiPassphrase))))
            .build())
        stream.onNext(PairingMessage.newBuilder()
            .setExtensionUpdate(PairingMessage.ExtensionUpdate.newBuilder()
                .addAvailableExtensions(ServiceDescriptor.newBuilder()
                    .setServiceName("Echo").setServiceType("_echo._tcp")
                    .setServiceVersion(VersionInfo.newBuilder().setMajorVersion(1))
                    .addServiceUrls("sdip+wifi://${loopback.hostAddress}:$featurePort")))
            .build())
    }

    private fun consent(state: UserConsentChange.ConsentState) =
        PairingMessage.newBuilder().setUserConsentChange(UserConsentChange.newBuilder().setCurrentState(state)).build()

    private fun smeService() = ServerServiceDefinition.builder("com.sysalio.sdip.simpledataexchange.v1.SdipSimpleMessageExchangeService")
        .addMethod(NewConnectionMethod.getNewConnectionMethod(), ServerCalls.asyncBidiStreamingCall { replies: StreamObserver<SimpleDataMessage> ->
            object : StreamObserver<SimpleDataMessage> {
                override fun onNext(value: SimpleDataMessage) {
                    smeResponder(value)?.let(replies::onNext)
                }

                override fun onError(t: Throwable) = Unit
                override fun onCompleted() = replies.onCompleted()
            }
        })
        .build()

    private fun smeCredentials(): TlsServerCredentials {
        val certificates = CertificateFactory.getInstance("X.509")
        val ca = certificates.generateCertificate(CA_CERTIFICATE.trimStart().byteInputStream()) as X509Certificate
        val server = certificates.generateCertificate(SERVER_CERTIFICATE.trimStart().byteInputStream()) as X509Certificate
        val serverKey = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(
            Base64.getMimeDecoder().decode(SERVER_KEY.lines().filterNot { it.startsWith("-----") }.joinToString(""))))
        val keys = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            setKeyEntry("server", serverKey, CharArray(0), arrayOf(server, ca))
        }
        val trusted = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null); setCertificateEntry("ca", ca) }
        return TlsServerCredentials.newBuilder()
            .keyManager(*KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, CharArray(0)) }.keyManagers)
            .trustManager(*TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }.trustManagers)
            .clientAuth(TlsServerCredentials.ClientAuth.REQUIRE)
            .build() as TlsServerCredentials
    }

    /** SHA-256 of the salt followed by the head-unit UUID. */
    private fun hash(salt: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(
        salt + ByteBuffer.allocate(16).putLong(headUnitId.mostSignificantBits).putLong(headUnitId.leastSignificantBits).array())

    private fun uuid(value: UUID): Uuid = Uuid.newBuilder().setMsb(value.mostSignificantBits).setLsb(value.leastSignificantBits).build()
}

/** The head unit's certificates (valid 2000 to 2100): its CA, the server's (exchange service) and the one it issues to the app. */
private const val CA_CERTIFICATE = """
-----BEGIN CERTIFICATE-----
MIIBczCCARigAwIBAgICEAAwCgYIKoZIzj0EAwIwHzEdMBsGA1UEAwwUSURDIEVW
TyBIZWFkIFVuaXQgQ0EwIBcNMDAwMTAxMDAwMDAwWhgPMjEwMDAxMDEwMDAwMDBa
MB8xHTAbBgNVBAMMFElEQyBFVk8gSGVhZCBVbml0IENBMFkwEwYHKoZIzj0CAQYI
KoZIzj0DAQcDQgAE2Q/7U+rjwUDwvt2zgBMNp+xSDPjqvnRVlbxKjuIjGtwhZUTw
Nr+jA7h4GKvX1IuefajraInzFOQfkteCZlwn4aNCMEAwDwYDVR0TAQH/BAUwAwEB
/zAOBgNVHQ8BAf8EBAMCAQYwHQYDVR0OBBYEFG5wzmUCxPj5ZppvGF3ZwJX/MUV3
MAoGCCqGSM49BAMCA0kAMEYCIQCJWEzbe1ijhQ5x0ZYA/3RLSQ5SxG48lGopw+QX
6plphgIhALnCe3aPWjmtmzR6h4LBwOIyJGCSQVlV9gloZLE3CO+Y
-----END CERTIFICATE-----
"""
private const val SERVER_CERTIFICATE = """
-----BEGIN CERTIFICATE-----
MIIBnDCCAUOgAwIBAgICEAEwCgYIKoZIzj0EAwIwHzEdMBsGA1UEAwwUSURDIEVW
TyBIZWFkIFVuaXQgQ0EwIBcNMDAwMTAxMDAwMDAwWhgPMjEwMDAxMDEwMDAwMDBa
MBkxFzAVBgNVBAMMDklEQyBFVk8gc2VydmVyMFkwEwYHKoZIzj0CAQYIKoZIzj0D
AQcDQgAENbRSaGTE12fXIPyCy0QWeWmYzzn6q6cz8fX11v78I7MQI7WCEhxIKL0N
R1CgyJCyOlkQBeY4/K3rPdV3wmnVh6NzMHEwCQYDVR0TBAIwADATBgNVHSUEDDAK
BggrBgEFBQcDATAPBgNVHREECDAGhwR/AAABMB0GA1UdDgQWBBRDncNCGaxdrFxu
Wv/eQFGuqmKSuTAfBgNVHSMEGDAWgBRucM5lAsT4+Waabxhd2cCV/zFFdzAKBggq
hkjOPQQDAgNHADBEAiB9VWbn09MN+lAmfItLFghUHy/uOVbkwaD8+2XFvewRUAIg
DiCEkOXLsCEx52iL7Jh9h5iv6hckDdN4V9RjC+Srv/k=
-----END CERTIFICATE-----
"""
private const val SERVER_KEY = """
-----BEGIN PRIVATE KEY-----
MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQg5AGaSxRYZASypeve
MtF4zVik3wTDTOczfrEJop6RyRGhRANCAAQ1tFJoZMTXZ9cg/ILLRBZ5aZjPOfqr
pzPx9fXW/vwjsxAjtYISHEgovQ1HUKDIkLI6WRAF5jj8res91XfCadWH
-----END PRIVATE KEY-----
"""
private const val CLIENT_CERTIFICATE = """
-----BEGIN CERTIFICATE-----
MIIBizCCATKgAwIBAgICEAIwCgYIKoZIzj0EAwIwHzEdMBsGA1UEAwwUSURDIEVW
TyBIZWFkIFVuaXQgQ0EwIBcNMDAwMTAxMDAwMDAwWhgPMjEwMDAxMDEwMDAwMDBa
MBkxFzAVBgNVBAMMDklEQyBFVk8gY2xpZW50MFkwEwYHKoZIzj0CAQYIKoZIzj0D
AQcDQgAEnwbKrwgUC8q5f68xvm17vYg7vNrd+gMsiT4DCE+gph4sjzKOAzbtawxI
t8Yol+5bee5fYXxEcbPPkuZ8t2UmXKNiMGAwCQYDVR0TBAIwADATBgNVHSUEDDAK
BggrBgEFBQcDAjAdBgNVHQ4EFgQUq+Ho26KMDu4G/IhrRFwH2a1+rZ4wHwYDVR0j
BBgwFoAUbnDOZQLE+Plmmm8YXdnAlf8xRXcwCgYIKoZIzj0EAwIDRwAwRAIgfaXz
hHx9jo4ns+MRUhWzvNu350HUmrAJL+eMregDRdQCIGT1kX+QrtDakJ2X4wm0wnwW
TPJQCDhZddYZVQ4CKtnE
-----END CERTIFICATE-----
"""
private const val CLIENT_KEY = """
-----BEGIN PRIVATE KEY-----
MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgGQRW3gBUz/r3Cmrt
64frTAU4xIeON5xpRMxeLjMfJ+GhRANCAASfBsqvCBQLyrl/rzG+bXu9iDu82t36
AyyJPgMIT6CmHiyPMo4DNu1rDEi3xiiX7lt57l9hfERxs8+S5ny3ZSZc
-----END PRIVATE KEY-----
"""
