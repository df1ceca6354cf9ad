package com.sysalio.sdip.core.v1

import kz.c_2
import kz.d_2
import kz.w0_2
import stub.a_2
import stub.b_2
import p50.f

class SdipCoreServiceStub(channel: d_2, callOptions: c_2 = c_2.k) :
        a_2<SdipCoreServiceStub>(channel, callOptions) {
    /**
     * Builds a new stub from the given channel and options and leaves this one unchanged.
     */
    override fun a(channel: d_2, callOptions: c_2): SdipCoreServiceStub {
        return SdipCoreServiceStub(channel, callOptions)
    }

    suspend fun getSystemInformation(
            request: EmptyMessage,
            headers: w0_2 = w0_2()
    ): SystemInfo {
        // Suspends until a single SystemInfo is returned.
        return b_2.f(
                channel = c(),
                method = SdipCoreServiceMethods.getSystemInformationMethod(),
                callOptions = b(),
                headers = headers,
                request = request
        )
    }

    /**
     * Not a suspend function: it returns an f of PairingMessage right away, built from the JWT
     * request.
     */
    fun startPairing(request: JwtRequest, headers: w0_2 = w0_2()): f<PairingMessage> {
        return b_2.e(
                channel = c(),
                method = SdipCoreServiceMethods.getStartPairingMethod(),
                callOptions = b(),
                headers = headers,
                request = request
        )
    }
}
