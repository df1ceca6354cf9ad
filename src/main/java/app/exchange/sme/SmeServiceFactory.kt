/*
 * Creates the data-exchange client for a channel, and SmeService calls it once while it is being
 * constructed.
 */
package app.exchange.sme

import com.sysalio.sdip.simpledataexchange.v1.DataExchangeClient
import io.grpc.Channel

class SmeServiceFactory {
    fun createService(channel: Channel): DataExchangeClient {
        return DataExchangeClient(channel)
    }
}
