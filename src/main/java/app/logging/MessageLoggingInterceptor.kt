/*
 * Decorates each call from the next channel so that every outgoing and incoming event is written
 * to Timber at verbose level before being forwarded unchanged. The call wrapper logs cancel,
 * isReady and each sent request. start replaces the caller's listener with a wrapper that logs
 * headers, readiness, each received response and the closing status. Both message directions are
 * printed through string templates, which use toString, so whole request and response bodies land
 * in the log.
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

class MessageLoggingInterceptor : ClientInterceptor {
    override fun <ReqT, RespT> interceptCall(method: MethodDescriptor<ReqT, RespT>?, callOptions: CallOptions?, next: Channel): ClientCall<ReqT, RespT> {
        val callDecorator = next.newCall(method, callOptions)

        return MessageLoggingClientCall(callDecorator)
    }

    private class MessageLoggingClientCall<ReqT, RespT> (delegate: ClientCall<ReqT, RespT>): ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(delegate) {
        override fun cancel(message: String?, cause: Throwable?) {
            Timber.v("EVO: ${hashCode()} cancel: $message, cause: $cause")
            super.cancel(message, cause)
        }

        override fun isReady(): Boolean {
            Timber.v("EVO: ${hashCode()} isReady")
            return super.isReady()
        }

        override fun sendMessage(message: ReqT) {
            Timber.v("EVO: ${hashCode()} sendMessage: $message")
            super.sendMessage(message)
        }

        override fun start(listener: ClientCall.Listener<RespT>?, headers: Metadata) {
            // Wrapping has to happen in start, because that is where the caller hands over its
            // listener, and the wrapper then sees every callback before the caller does.
            super.start(MessageLoggingCallListener(listener), headers)
        }

        private class MessageLoggingCallListener<RespT> (delegate: ClientCall.Listener<RespT>?):
            ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(delegate) {

            override fun onClose(status: Status?, trailers: Metadata?) {
                // Only the status is logged, while the trailers are forwarded but not printed.
                Timber.v("EVO: ${hashCode()} onClose: $status")
                super.onClose(status, trailers)
            }

            override fun onHeaders(headers: Metadata) {
                Timber.v("EVO: ${hashCode()} onHeaders: $headers")
                super.onHeaders(headers)
            }

            override fun onMessage(message: RespT) {
                Timber.v("EVO: ${hashCode()} onMessage: $message")
                super.onMessage(message)
            }

            override fun onReady() {
                Timber.v("EVO: ${hashCode()} onReady")
                super.onReady()
            }
        }
    }
}
