/*
 * Keeps at most one chat channel open at a time. openChat shuts down any existing chat before
 * connecting a new one, and closePreviousChat shuts down and clears the current one. Both run
 * under the same lock, so the check, close and connect steps in openChat cannot interleave with
 * another open or close.
 */
package cytato

import app.exchange.ChatChannel
import app.exchange.Connector
import app.exchange.SimpleExchangeMessage
import app.quarozo.AccessCredentials
import carconnection2.CarConnectionEvo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber

class SmeManager(
    private val smeFactory: Connector = CarConnectionEvo.getInstance().smeServiceFactory
) {
    /**
     * This holds the live chat, or null when none is open, and is guarded by lock.
     */
    private var currentChat: ChatChannel? = null
    private val lock = Any()

    fun closePreviousChat() {
        synchronized(lock) {
            Timber.d("EVO: closePreviouslyCreatedChat()")
            currentChat?.shutdownNow()
            currentChat = null
        }
    }

    fun openChat(
        host: String,
        port: Int,
        accessCredentials: AccessCredentials
    ): Flow<SimpleExchangeMessage> {
        synchronized(lock) {
            if (currentChat != null) {
                Timber.d("EVO: trying to create a new SME chat even though an old exists. closing old one")
                // This call re-enters the same lock, which is allowed because JVM monitors are
                // reentrant.
                closePreviousChat()
            }
            val messages: MutableSharedFlow<SimpleExchangeMessage> = MutableSharedFlow()
            // Connects without logging each incoming frame. The returned message flow comes from the new chat.
            val chat = smeFactory.connect(host, port, accessCredentials, logIncomingMessages = false)
            // The chat is stored before returning, so the next openChat or closePreviousChat can
            // shut it down.
            currentChat = chat
            return chat.openChat(messages)
        }
    }
}
