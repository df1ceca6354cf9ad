/*
 * Defines a two-way chat in which a flow of outgoing messages goes in and a flow of incoming
 * messages comes out.
 */
package app.exchange

import io.grpc.StatusException
import kotlinx.coroutines.flow.Flow

interface ChatChannel {
    @Throws(StatusException::class)
    fun openChat(outgoingMessagesFlow: Flow<SimpleExchangeMessage>): Flow<SimpleExchangeMessage>

    @Throws(InterruptedException::class)
    fun shutdownNow()
}
