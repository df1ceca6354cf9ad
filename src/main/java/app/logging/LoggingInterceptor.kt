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

class LoggingInterceptor : h_2 {

    override fun <ReqT, RespT> a(
        method: x0_2<ReqT, RespT>?,
        callOptions: c_2?,
        next: d_2,
    ): g<ReqT, RespT> {
        val callDecorator = next.h(method, callOptions)
        // Each call gets its own wrapper, so its hashCode ties that call's outgoing log lines
        // together.
        return LoggingClientCall(callDecorator)
    }

    private class LoggingClientCall<ReqT, RespT>(delegate: g<ReqT, RespT>) :
        y_2.a_2<ReqT, RespT>(delegate) {

        override fun a(message: String?, cause: Throwable?) {
            // Every override logs before calling super, so the entry is written even if the
            // delegate throws.
            Timber.v("EVO: ${hashCode()} cancel: $message, cause: $cause")
            super.a(message, cause)
        }

        /**
         * Logs, then returns the delegate's result unchanged.
         */
        override fun c(): Boolean = Timber.v("EVO: ${hashCode()} isReady").run { super.c() }

        override fun e(message: ReqT) {
            Timber.v("EVO: ${hashCode()} sendMessage: $message")
            super.e(message)
        }

        override fun f(listener: g.a_2<RespT>?, headers: w0_2) {
            // The listener is wrapped before being passed on. Its lines carry the listener's own
            // hashCode, not the call's.
            super.f(LoggingCallListener(listener), headers)
        }

        private class LoggingCallListener<RespT>(delegate: g.a_2<RespT>?) :
            z_2.a_2<RespT>(delegate) {

            override fun a(status: i1_2?, trailers: w0_2?) {
                Timber.v("EVO: ${hashCode()} onClose: $status")
                super.a(status, trailers)
            }

            override fun b(headers: w0_2) {
                Timber.v("EVO: ${hashCode()} onHeaders: $headers")
                super.b(headers)
            }

            override fun d() {
                Timber.v("EVO: ${hashCode()} onReady")
                super.d()
            }
        }
    }
}
