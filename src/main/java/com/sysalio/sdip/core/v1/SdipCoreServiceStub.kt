/*
 * Coroutine gRPC client for two SdipCoreService calls: a suspending unary call that returns
 * SystemInfo, and a server-streaming call that returns PairingMessage values as a Flow. Each call
 * uses the stub's channel and callOptions along with the caller's headers.
 */
package com.sysalio.sdip.core.v1

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls
import kotlinx.coroutines.flow.Flow

class SdipCoreServiceStub(channel: Channel, callOptions: CallOptions = CallOptions.DEFAULT) :
        AbstractCoroutineStub<SdipCoreServiceStub>(channel, callOptions) {
    /**
     * AbstractCoroutineStub calls this to copy the stub with changed options, for example through
     * withDeadline.
     */
    override fun build(channel: Channel, callOptions: CallOptions): SdipCoreServiceStub {
        return SdipCoreServiceStub(channel, callOptions)
    }

    suspend fun getSystemInformation(
            request: EmptyMessage,
            headers: Metadata = Metadata()
    ): SystemInfo {
        // Suspends until the server's single response arrives.
        return ClientCalls.unaryRpc(
                channel = channel,
                method = SdipCoreServiceMethods.getSystemInformationMethod(),
                callOptions = callOptions,
                headers = headers,
                request = request
        )
    }

    /**
     * Not a suspend function: it returns a Flow of PairingMessage right away, built from the JWT
     * request.
     */
    fun startPairing(request: JwtRequest, headers: Metadata = Metadata()): Flow<PairingMessage> {
        // The flow is cold: each collection starts a new call.
        return ClientCalls.serverStreamingRpc(
                channel = channel,
                method = SdipCoreServiceMethods.getStartPairingMethod(),
                callOptions = callOptions,
                headers = headers,
                request = request
        )
    }
}
