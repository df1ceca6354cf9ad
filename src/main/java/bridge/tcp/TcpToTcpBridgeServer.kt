package bridge.tcp

import android.net.Network
import app.socket.ClientSocketFactory
import app.socket.ServerSocketFactory
import di.ServiceLocator
import timber.log.Timber
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * Connect timeout for the remote server used by the secondary constructor: 5 * 1000 = 5000 ms.
 */
private const val CONNECTION_TIMEOUT_MILLIS = 5 * 1000

/**
 * A TCP-to-TCP bridge. Listens for connections from clients on a [ServerSocket] created by the server socket factory.
 * For each client connection, it opens a connection to a remote TCP server. The connection between the local client and the remote server
 * is then piped through the coroutine created by [startBridge]. The pipe simply forwards the streams between the client and remote server.
 *
 * NOTE: [Network] is only used internally to establish the connection to the remote server; it is not used to create the server itself.
 */
class TcpToTcpBridgeServer(
    private val remoteServerAddress: InetSocketAddress,
    private val network: Network?,
    private val coroutineContext: CoroutineContext,
    private val serverSocketFactory: ServerSocketFactory,
    private val clientSocketFactory: ClientSocketFactory,
    private val connectTimeoutInMs: Int
) {

    /**
     * Convenience constructor for the factory
     */
    constructor(
        remoteServerAddress: InetSocketAddress,
        network: Network?,
        coroutineContext: CoroutineContext = Executors.newCachedThreadPool().asCoroutineDispatcher(),
        dependencyContainer: ServiceLocator
    )
            : this(
        remoteServerAddress = remoteServerAddress,
        network = network,
        coroutineContext = coroutineContext,
        serverSocketFactory = dependencyContainer.resolve(ServerSocketFactory::class.java),
        clientSocketFactory = dependencyContainer.resolve(ClientSocketFactory::class.java),
        connectTimeoutInMs = CONNECTION_TIMEOUT_MILLIS
    )


    /**
     * Written under the lock in start() and stop(), but read without the lock by the accept loop
     * on a dispatcher thread.
     */
    @Volatile
    private var running = false
    private var bridgeScope: CoroutineScope? = null
    private var serverSocket: ServerSocket? = null

    /**
     * Called from the coroutine created to run the bridge, waits for an incoming connection and returns its socket.
     *
     */
    private fun acceptConnection(serverSocket: ServerSocket): Socket {
        return try {
            Timber.d("EVO: going to wait for incoming connections on $serverSocket for remote $remoteServerAddress ")
            // This blocks the dispatcher thread and does not respond to coroutine cancellation.
            // Only closing the server socket in stop() ends it, with an IOException.
            val clientSocket = serverSocket.accept()
            Timber.d("EVO: accepted connection on $serverSocket: $clientSocket for remote $remoteServerAddress")
            clientSocket
        } catch (e: IOException) {
            Timber.w(e, "EVO: serverSocket.accept() $serverSocket for remote $remoteServerAddress threw exception $e")
            // Rethrown so the accept loop can stop the bridge instead of spinning on a broken
            // server socket.
            throw e
        }
    }

    /**
     * Used by the coroutine created to forward connections and keep them open and forwarded, in two separate coroutines.
     * A coroutineScope is used to structure the concurrency. This means both coroutines finish before we close both sockets.
     */
    private suspend fun forwardStreams(incomingSocket: Socket, socketToRemoteServer: Socket) {

        coroutineScope {
            // both local and remote socket will be closed when we leave this block
            // regardless if it is an Exception, or continuation.
            incomingSocket.use {
                // When one copy ends normally, the sockets stay open until the other direction
                // also reaches end of stream. If one copy throws, the scope cancels joinAll, these
                // use blocks close both sockets, and that close unblocks the other copy.
                socketToRemoteServer.use {
                    val remoteToLocalJob = launch {
                        try {
                            val remoteIn = socketToRemoteServer.getInputStream()
                            val localOut = incomingSocket.getOutputStream()
                            remoteIn.copyTo(localOut)
                            incomingSocket.shutdownOutput()
                            Timber.d("EVO: Remote to local copy finished on remote port ${socketToRemoteServer.port}")
                        } catch (t: Exception) {
                            val message = "Remote to local copy failed on remote port ${socketToRemoteServer.port} with $t"
                            Timber.w("EVO: $message")
                            // Failing this child fails the enclosing coroutineScope.
                            // forwardStreams then rethrows to the catch in startBridge.
                            throw BridgeException(message, t)
                        }
                    }

                    val localToRemoteJob = launch {
                        try {
                            val localIn = incomingSocket.getInputStream()
                            val remoteOut = socketToRemoteServer.getOutputStream()
                            localIn.copyTo(remoteOut)
                            socketToRemoteServer.shutdownOutput()
                            Timber.d("EVO: local to remote copy finished on remote port ${socketToRemoteServer.port}")
                        } catch (t: Exception) {
                            val message = "local to remote copy failed on remote port ${socketToRemoteServer.port} with $t"
                            Timber.w("EVO: $message")
                            throw BridgeException(message, t)
                        }
                    }

                    // now wait for both coroutines to finish, which happen if their copy() ends.
                    // or with an exception in case of problems.
                    joinAll(remoteToLocalJob, localToRemoteJob)
                }
            }
        }
    }

    private fun startBridge(serverSocket: ServerSocket) {
        // Uncaught failures in bridge coroutines are only logged, not passed to the thread's
        // default handler.
        val scope = CoroutineScope(coroutineContext + BridgeExceptionHandler())
        bridgeScope = scope

        scope.launch {
            // Checked only between accepts. A blocked accept is ended by stop() closing the server
            // socket.
            while (running) {
                val incomingSocket = try {
                    acceptConnection(serverSocket)
                } catch (t: IOException) {
                    Timber.e(t, "EVO: Accept failed, stopping bridge")
                    // stop() closes the socket and cancels this scope, so the loop must return
                    // rather than accept again.
                    synchronized(this@TcpToTcpBridgeServer) {
                        if (this@TcpToTcpBridgeServer.serverSocket === serverSocket) stop()
                    }
                    return@launch
                }

                // now handle this incoming connection in a new coroutine (so we wait for new connections)
                launch {
                    // Created before the try so the catch can close it if binding or connecting
                    // fails.
                    val socketToRemoteServer = clientSocketFactory.createSocket()

                    try {
                        // Must happen before connect. If network is null, the socket uses the
                        // default routing.
                        network?.bindSocket(socketToRemoteServer) ?: Timber.w("EVO: network is null, cannot bind socket")
                        socketToRemoteServer.connect(remoteServerAddress, connectTimeoutInMs)
                        Timber.d("EVO: Connected to $remoteServerAddress")
                        forwardStreams(incomingSocket, socketToRemoteServer)
                    } catch (t: Exception) {
                        Timber.e(t, "EVO: Bridge to $remoteServerAddress failed with $t")
                        incomingSocket.close()
                        socketToRemoteServer.close()
                    }
                }
            }
        }
    }

    private fun openServer(): Int {
        // Set before the loop launches, otherwise the loop would exit immediately.
        running = true
        serverSocket = serverSocketFactory.createServerSocket().also { serverSocket ->
            startBridge(serverSocket)
        }

        return serverSocket!!.localPort
    }

    /**
     * Starts this bridge. It will open a new ServerSocket through the server socket factory, and start the bridge.
     * Starting only works once; the bridge must be stopped before it can be started again.
     *
     * @return Port on which this bridge listens for connections, simply forwarding them to a remote server.
     */
    fun start(): Int {
        Timber.d("EVO: start() called. Is already started? $running")
        // Holding the lock makes the check and the open atomic, so concurrent calls cannot open
        // two server sockets.
        return synchronized(this) {
            check(!running) { "TcpToTcpBridge has already been started!" }
            openServer()
        }
    }

    /**
     * Stops this bridge, closing its server socket and cancelling its coroutines.
     */
    fun stop() {
        synchronized(this) {
            // Closed first so a blocked accept() throws and the loop ends.
            serverSocket?.close()
            bridgeScope?.cancel("TcpToTcpBridge stopped")
            bridgeScope = null
            running = false
            Timber.d("EVO: Stopped TcpToTcpBridge - isStarted: $running")
        }
    }

    /**
     * CancellationException is never delivered here. Only real failures are logged.
     */
    class BridgeExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.d(exception)
        }
    }

    companion object
}
