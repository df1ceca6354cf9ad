/*
 * Provides a gRPC Kotlin coroutine stub for one bidirectional streaming call: exchange streams
 * each SimpleDataMessage from the request flow and returns the server's replies as a flow. build
 * lets the base stub create copies with changed call options.
 */
package com.sysalio.sdip.simpledataexchange.v1

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls
import kotlinx.coroutines.flow.Flow

class DataExchangeClient(
    channel: Channel,
    callOptions: CallOptions = CallOptions.DEFAULT
) : AbstractCoroutineStub<DataExchangeClient>(channel, callOptions) {

    override fun build(channel: Channel, callOptions: CallOptions): DataExchangeClient {
        return DataExchangeClient(channel, callOptions)
    }

    fun exchange(requests: Flow<SimpleDataMessage>, headers: Metadata = Metadata()): Flow<SimpleDataMessage> {
        // Nothing is sent until the returned flow is collected, and each collection opens a new
        // stream.
        return ClientCalls.bidiStreamingRpc(channel, NewConnectionMethod.getNewConnectionMethod(), requests, callOptions, headers)
    }
}
