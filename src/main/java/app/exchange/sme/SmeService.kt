/*
 * Adapts the gRPC data-exchange client to ChatChannel. Each outgoing SimpleExchangeMessage is
 * encoded as a SimpleDataMessage protobuf and streamed through the client's exchange call, and
 * each reply is decoded back. The ManagedChannel passed in is used to create the client and is
 * also the channel that shutdownNow closes.
 */
package app.exchange.sme

import app.exchange.ChatChannel
import app.exchange.SimpleExchangeMessage
import com.sysalio.sdip.Uuid
import com.sysalio.sdip.simpledataexchange.v1.SimpleDataMessage
import com.google.protobuf.ByteString
import java.util.UUID
import io.grpc.ManagedChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * The factory parameter lets the client creation be replaced, and the default builds a
 * DataExchangeClient.
 */
class SmeService(private val channel: ManagedChannel, sdipServiceFactory: SmeServiceFactory = SmeServiceFactory()) : ChatChannel {

    private val sdipService = sdipServiceFactory.createService(channel)
    private val shutdownState = MutableStateFlow(false)

    override fun openChat(outgoingMessagesFlow: Flow<SimpleExchangeMessage>) : Flow<SimpleExchangeMessage> {
        Timber.d("EVO: createChatConnection($outgoingMessagesFlow)")
        // Outgoing messages are sent as protobuf messages, incoming ones are converted back
        val flow = sdipService.exchange(outgoingMessagesFlow.map { encodeMessage(it) })
        return flow.map { decodeMessage(it) }
    }

    override fun shutdownNow() {
        // Both status flags are logged before shutdownNow() is called.
        Timber.d("EVO: shutdown(). Channel isShutdown: ${channel.isShutdown}, isTerminated: ${channel.isTerminated}")
        // Forcefully shuts the gRPC channel down, which cancels its in-flight calls, including any
        // exchange opened by openChat.
        channel.shutdownNow()
        shutdownState.value = true
    }

    private fun encodeMessage(sme: SimpleExchangeMessage): SimpleDataMessage {
        val simpleDataMessage = SimpleDataMessage.newBuilder()
                .setSubject(sme.subject)
                .setPayload(ByteString.copyFrom(sme.payload))
        // IDs are set only when present, which leaves the protobuf fields unset for null IDs.
        sme.messageID?.let {
            simpleDataMessage.setMessageId(Uuid.newBuilder().setLsb(it.leastSignificantBits).setMsb(it.mostSignificantBits))
        }
        sme.responseToID?.let {
            simpleDataMessage.setResponseToId(Uuid.newBuilder().setLsb(it.leastSignificantBits).setMsb(it.mostSignificantBits))
        }
        return simpleDataMessage.build()
    }

    /**
     * Reverses encodeMessage by rebuilding each UUID from its msb and lsb and turning an unset
     * field into null, so an encoded message decodes to an equal one.
     */
    private fun decodeMessage(sde: SimpleDataMessage): SimpleExchangeMessage {
        return SimpleExchangeMessage(subject = sde.subject, payload = sde.payload.toByteArray(),
                messageID = if (sde.hasMessageId()) sde.messageId.run { UUID(this.msb, this.lsb) } else null,
                responseToID = if (sde.hasResponseToId()) sde.responseToId.run { UUID(this.msb, this.lsb) } else null)
    }
}
