/*
 * Forwards a digital-key status broadcast to the Flutter side by calling onDigitalKeysUpdated on
 * an API bound to the given messenger. Only one fixed action string triggers the call; intents
 * with any other action, and null intents, are only logged.
 */
package syrivan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import solrivo.EvreZaFlutterApi
import io.flutter.plugin.common.BinaryMessenger
import dorrodor.DorroDorLogs

class EvreZaChangeReceiver(messenger: BinaryMessenger): BroadcastReceiver() {
    private val log = DorroDorLogs.getLogger()

    private val evreZaFlutterApi: EvreZaFlutterApi = EvreZaFlutterApi(messenger)

    override fun onReceive(context: Context?, intent: Intent?) {
        log.debug("Received digital key changed instance")
        if(intent?.action == "com.torvatec.smacc.EvreZaStatusChanged") {
            evreZaFlutterApi.onDigitalKeysUpdated {
                log.debug("onDigitalKeysUpdated triggered successfully")
            }
        }
    }

    companion object
}
