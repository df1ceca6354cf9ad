package app.connection

import app.weldania.wifi.toUuid
import com.sysalio.sdip.welcome.v1.ClientIdMessage
import com.sysalio.sdip.welcome.v1.ResultMessage
import com.sysalio.sdip.welcome.v1.WelcomeMessage
import di.ServiceLocator
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import pairing2.InstallationIdSource
import timber.log.Timber

/**
 * Handles the SDIP welcome handshake between the head unit and the app.
 * The [performHandshake] method orchestrates reading the hello message from the head unit,
 * responding with the client identifier, and waiting for acknowledgements.
 */
class WelcomeHandshake(
    private val installationIdProvider: InstallationIdSource,
) {

    constructor(dependencyContainer: ServiceLocator) : this(
        dependencyContainer.resolve(InstallationIdSource::class.java)
    )

    /**
     * Reads the initial HeadUnitHello [WelcomeMessage] from [input].
     *
     * @throws IOException if no message is received or parsing fails.
     */
    private fun readHeadUnitHello(input: InputStream): WelcomeMessage {
        // parseDelimitedFrom returns null when the stream ends before any byte, and that case is
        // turned into an IOException here.
        return WelcomeMessage.parseDelimitedFrom(input) ?: throw IOException("No HeadUnitHello received")
    }

    /**
     * Blocks until a [ResultMessage] is read from the input stream.
     *
     * @return the parsed result message.
     * @throws java.io.IOException if the stream is closed prematurely or if the bytes cannot be parsed.
     */
    private fun readClientHelloResult(input: InputStream): ResultMessage {
        return ResultMessage.parseDelimitedFrom(input) ?: throw IOException("No ClientHelloResult received")
    }

    /**
     * Writes the [ClientIdMessage] built from the installation id to the socket [output].
     */
    private fun sendClientHello(output: OutputStream) {
        val clientHello = ClientIdMessage.newBuilder()
            .setClientId(installationIdProvider.toProto())
            .build()
        clientHello.writeDelimitedTo(output)
        // Flushing is needed before the blocking read of the result, otherwise a buffered hello
        // may never reach the head unit and both sides wait.
        output.flush()
    }

    /**
     * Finalizes the SDIP handshake by exchanging the expected welcome messages and reporting the HU
     * identifier through callbacks.
     *
     * The method reads the head unit hello, notifies the provided [onHeadUnitId] callback with the [UUID]
     * derived from the message, sends the [ClientIdMessage] expected by the head unit, waits for the
     * confirmation [ResultMessage], and finally invokes [onComplete]. Any IO exception is logged and
     * rethrown to the caller.
     */
    fun performHandshake(
        input: InputStream,
        output: OutputStream,
        onHeadUnitId: (UUID) -> Unit,
        onComplete: () -> Unit
    ) {
        try {
            // --- SDIP-Handshake ---
            // 1) HeadUnitHello lesen und HeadUnit-Id ausliefern

            val hello = readHeadUnitHello(input)
            Timber.d("Received HeadUnitHello message: $hello")
            // A missing HeadUnit id is only logged; the handshake goes on and onHeadUnitId is
            // never called.
            if(hello.hasHeadUnitId()) {
                onHeadUnitId(hello.headUnitId.toUuid())
            } else {
                Timber.e("HeadUnitHello msg does not contain a HeadUnit id")
            }

            // 2) ClientId senden und Bestätigung prüfen

            // ClientIdMessage senden, danach Result lesen
            sendClientHello(output)

            // Any ResultMessage that parses counts as success; its content is only logged before
            // onComplete runs.
            val clientHelloResult = readClientHelloResult(input)
            Timber.d("Received ClientHelloResult: $clientHelloResult")

            // 3) Handshake abgeschlossen
            onComplete()

            // --- Ende Handshake ---
        } catch (exception: IOException) {
            // IOExceptions are logged and rethrown, so onComplete is not called and the caller
            // gets the error; exceptions thrown by the callbacks still propagate.
            Timber.e(exception, "Error while performing handshake")
            throw exception
        }
    }
}
