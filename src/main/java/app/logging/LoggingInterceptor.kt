/*
 * Wraps every call made through the next channel in a forwarding call that writes verbose Timber
 * lines and then passes each operation on unchanged. Cancel, isReady and sendMessage are logged on
 * the way out. start swaps in a listener wrapper so that headers, ready and close events are
 * logged on the way back, while response messages are forwarded without a log line. Each line
 * carries the hashCode of the object that logs it, either the call wrapper or the listener
 * wrapper, not a shared call id.
 */
package app.logging

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.ClientCall
import io.grpc.ClientInterceptor
import io.grpc.ForwardingClientCall
import io.grpc.ForwardingClientCallListener
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.Status
import timber.log.Timber

class LoggingInterceptor : ClientInterceptor {

    override fun <ReqT, RespT> interceptCall(
        method: MethodDescriptor<ReqT, RespT>?,
        callOptions: CallOptions?,
        next: Channel,
    ): ClientCall<ReqT, RespT> {
        // The real call still comes from next, so interceptors further down and the transport run
        // as usual, and this class only decorates it.
        val callDecorator = next.newCall(method, callOptions)
        return LoggingClientCall(callDecorator)
    }

    private class LoggingClientCall<ReqT, RespT>(delegate: ClientCall<ReqT, RespT>) :
        ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(delegate) {

        override fun cancel(message: String?, cause: Throwable?) {
            Timber.v("EVO: ${hashCode()} cancel: $message, cause: $cause")
            super.cancel(message, cause)
        }

        override fun isReady(): Boolean = Timber.v("EVO: ${hashCode()} isReady").run { super.isReady() }

        override fun sendMessage(message: ReqT) {
            Timber.v("EVO: ${hashCode()} sendMessage: $message")
            super.sendMessage(message)
        }

        override fun start(listener: ClientCall.Listener<RespT>?, headers: Metadata) {
            // The caller's listener is only handed over here, so this is the one place where it
            // can be wrapped.
            super.start(LoggingCallListener(listener), headers)
        }

        private class LoggingCallListener<RespT>(delegate: ClientCall.Listener<RespT>?) :
            ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(delegate) {

            override fun onClose(status: Status?, trailers: Metadata?) {
                Timber.v("EVO: ${hashCode()} onClose: $status")
                super.onClose(status, trailers)
            }

            override fun onHeaders(headers: Metadata) {
                Timber.v("EVO: ${hashCode()} onHeaders: $headers")
                super.onHeaders(headers)
            }

            override fun onReady() {
                Timber.v("EVO: ${hashCode()} onReady")
                super.onReady()
            }
        }
    }
}
