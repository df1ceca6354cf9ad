/*
 * Drives each interceptor through one call over a channel that always hands back the same
 * recording call. It compares what reaches the caller's listener with what lands in a planted
 * Timber tree. One message is sent, and then a reply and a close are played through the listener
 * that the interceptor registered.
 */
package app.logging

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ClientInterceptor
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import timber.log.Timber

/** X3: the gRPC interceptors log each call's traffic and pass it on unchanged. */
class LoggingInterceptorTest {
    private val logged = mutableListOf<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Drops everything up to the first ": " and the next space, so "A: B sendMessage:
            // hello" is kept as "sendMessage: hello".
            logged += message.substringAfter(": ").substringAfter(" ")
        }
    }

    private class Recorded : ClientCall<String, String>() {
        val sent = mutableListOf<String>()
        /**
         * Set by start to the listener that the interceptor passed down. The test uses it to play
         * the server's side.
         */
        lateinit var listener: Listener<String>
        override fun start(responseListener: Listener<String>, headers: Metadata) { listener = responseListener }
        override fun request(numMessages: Int) = Unit
        override fun cancel(message: String?, cause: Throwable?) = Unit
        override fun halfClose() = Unit
        override fun sendMessage(message: String) { sent += message }
    }

    @After
    fun tearDown() = Timber.uproot(tree)

    private fun exchange(interceptor: ClientInterceptor): Pair<List<String>, List<String>> {
        val recorded = Recorded()
        val channel = object : Channel() {
            override fun <Q, R> newCall(method: MethodDescriptor<Q, R>?, options: CallOptions?): ClientCall<Q, R> =
                @Suppress("UNCHECKED_CAST") (recorded as ClientCall<Q, R>)
            override fun authority() = "car"
        }
        val received = mutableListOf<String>()
        // The method descriptor is null, and the fake channel ignores it.
        val call = interceptor.interceptCall<String, String>(null, CallOptions.DEFAULT, channel)
        call.start(object : ClientCall.Listener<String>() {
            override fun onMessage(message: String) { received += message }
            override fun onClose(status: Status, trailers: Metadata) { received += status.code.name }
        }, Metadata())
        call.sendMessage("hello")
        recorded.listener.onMessage("welcome")
        recorded.listener.onClose(Status.OK, Metadata())
        // The interceptor must forward the sent message unchanged to the underlying call.
        assertEquals(listOf("hello"), recorded.sent)
        // The log is cleared after each exchange so that the next interceptor is checked against
        // its own lines only.
        return received to logged.toList().also { logged.clear() }
    }

    @Test
    fun callsAreLoggedAndForwarded() {
        Timber.plant(tree)
        // LoggingInterceptor logs the sent message and the close but not the received message;
        // MessageLoggingInterceptor logs all three.
        assertEquals(listOf("welcome", "OK") to listOf("sendMessage: hello", "onClose: Status{code=OK, description=null, cause=null}"),
            exchange(LoggingInterceptor()))
        assertEquals(listOf("welcome", "OK") to listOf("sendMessage: hello", "onMessage: welcome", "onClose: Status{code=OK, description=null, cause=null}"),
            exchange(MessageLoggingInterceptor()))
    }
}
