package sdip.service

import android.net.Network
import app.quarozo.AccessCredentials
import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ClientInterceptor
import io.grpc.ForwardingClientCall
import io.grpc.ForwardingClientCallListener
import io.grpc.ManagedChannel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.okhttp.OkHttpChannelBuilder
import io.grpc.stub.MetadataUtils
import java.io.ByteArrayInputStream
import java.security.KeyFactory
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import timber.log.Timber

/**
 * Opens the gRPC channels to a head unit: a plain one to its SDIP core, which pairing uses before
 * any credentials exist, and a TLS one for the simple data exchange that authenticates with the
 * client certificate and key handed out at pairing.
 */
class BatteryComponent {

    /**
     * The head unit issued the client certificate, so the certificates that follow it in the PEM
     * (its CA) are what the server's certificate is checked against; a lone certificate is trusted
     * itself. The head unit is reached by address, so its certificate names no host.
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun createManagedChannel(
        host: String,
        port: Int,
        accessCredentials: AccessCredentials,
        customerAuthToken: String?,
        logIncomingMessages: Boolean,
    ): ManagedChannel {
        val chain = readCertificates(accessCredentials.clientCertificateAsPem)
        val keys = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            setKeyEntry("client", readPrivateKey(accessCredentials.privateKeyAsPem), CharArray(0), chain.toTypedArray())
        }
        val trusted = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            chain.drop(1).ifEmpty { chain }.forEachIndexed { index, certificate -> setCertificateEntry("ca$index", certificate) }
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, CharArray(0)) }.keyManagers
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(trusted) }.trustManagers
        val sslContext = SSLContext.getInstance("TLS").apply { init(keyManagers, trustManagers, null) }

        val builder = OkHttpChannelBuilder.forAddress(host, port)
            .sslSocketFactory(sslContext.socketFactory)
            .hostnameVerifier { _, _ -> true }
        customerAuthToken?.let { token ->
            builder.intercept(MetadataUtils.newAttachHeadersInterceptor(Metadata().apply { put(AUTHORIZATION, token) }))
        }
        if (logIncomingMessages) {
            builder.intercept(IncomingMessageLogger())
        }
        Timber.d("EVO: createManagedChannel($host:$port, token: ${customerAuthToken != null})")
        return builder.build()
    }

    private fun readCertificates(pem: String): List<X509Certificate> =
        CertificateFactory.getInstance("X.509")
            .generateCertificates(ByteArrayInputStream(pem.toByteArray()))
            .map { it as X509Certificate }

    /** A PKCS#8 key ("BEGIN PRIVATE KEY"), RSA or EC. */
    private fun readPrivateKey(pem: String): PrivateKey {
        val der = Base64.getMimeDecoder().decode(pem.lines().filterNot { it.startsWith("-----") }.joinToString(""))
        return try {
            KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(der))
        } catch (e: InvalidKeySpecException) {
            KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(der))
        }
    }

    private class IncomingMessageLogger : ClientInterceptor {
        override fun <ReqT, RespT> interceptCall(
            method: MethodDescriptor<ReqT, RespT>,
            callOptions: CallOptions,
            next: Channel,
        ): ClientCall<ReqT, RespT> =
            object : ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
                override fun start(responseListener: Listener<RespT>, headers: Metadata) {
                    super.start(object : ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(responseListener) {
                        override fun onMessage(message: RespT) {
                            Timber.d("EVO: ${method.bareMethodName} received $message")
                            super.onMessage(message)
                        }
                    }, headers)
                }
            }
    }

    companion object {
        private val AUTHORIZATION: Metadata.Key<String> =
            Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER)

        /**
         * @param network the Wi-Fi network the core was found on; null uses the default route (the
         *                local end of a Bluetooth bridge)
         */
        fun createChannel(host: String, port: Int, network: Network?): ManagedChannel =
            OkHttpChannelBuilder.forAddress(host, port)
                .usePlaintext()
                .apply { network?.let { socketFactory(it.socketFactory) } }
                .build()
    }
}
