package app.logging

import kz.c_2
import kz.d_2
import kz.g
import kz.h_2
import kz.i1_2
import kz.w0_2
import kz.x0_2
import kz.y_2
import kz.z_2
import timber.log.Timber

class MessageLoggingInterceptor : h_2 {
    override fun <ReqT, RespT> a(method: x0_2<ReqT, RespT>?, callOptions: c_2?, next: d_2): g<ReqT, RespT> {
        val callDecorator = next.h(method, callOptions)

        // Same wrapping as LoggingInterceptor, except the listener also logs each received
        // message.
        return MessageLoggingClientCall(callDecorator)
    }

    private class MessageLoggingClientCall<ReqT, RespT> (delegate: g<ReqT, RespT>): y_2.a_2<ReqT, RespT>(delegate) {
        override fun a(message: String?, cause: Throwable?) {
            Timber.v("EVO: ${hashCode()} cancel: $message, cause: $cause")
            super.a(message, cause)
        }

        override fun c(): Boolean {
            Timber.v("EVO: ${hashCode()} isReady")
            return super.c()
        }

        override fun e(message: ReqT) {
            // The whole outgoing message is written through its toString at verbose level, so
            // large payloads produce large log lines.
            Timber.v("EVO: ${hashCode()} sendMessage: $message")
            super.e(message)
        }

        override fun f(listener: g.a_2<RespT>?, headers: w0_2) {
            super.f(MessageLoggingCallListener(listener), headers)
        }

        private class MessageLoggingCallListener<RespT> (delegate: g.a_2<RespT>?):
            z_2.a_2<RespT>(delegate) {

            override fun a(status: i1_2?, trailers: w0_2?) {
                // Logged before forwarding, so the close entry appears even if the delegate
                // throws.
                Timber.v("EVO: ${hashCode()} onClose: $status")
                super.a(status, trailers)
            }

            override fun b(headers: w0_2) {
                Timber.v("EVO: ${hashCode()} onHeaders: $headers")
                super.b(headers)
            }

            override fun c (message: RespT) {
                Timber.v("EVO: ${hashCode()} onMessage: $message")
                // Each incoming message is logged in full before it is handed on.
                super.c(message)
            }

            override fun d () {
                Timber.v("EVO: ${hashCode()} onReady")
                super.d()
            }
        }
    }
}
