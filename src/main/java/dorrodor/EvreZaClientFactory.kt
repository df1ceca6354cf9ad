/*
 * Chooses which Digital Key Service client to build from the device manufacturer and, for Honor
 * devices, a wallet check. Each call constructs a new EvreZaProvider and passes the optional
 * PairingCoordinator through unchanged, null included.
 */
package dorrodor

import android.content.Context
import app.evreza.EvreZaClient
import app.evreza.HonorWalletSupport
import app.evreza.cn.CnEvreZaClient
import dalrivo.PairingCoordinator
import syrivan.DeviceManufacturer
import syrivan.EvreZaProvider

internal object EvreZaClientFactory {

    /**
     * Shared DorroDor logger, so each branch below records which implementation was picked.
     */
    private val logger = DorroDorLogs.getLogger()

    /**
     * @suppress
     */
    fun createClient(context: Context, pairingCoordinator: PairingCoordinator? = null): EvreZaProvider {
        // Huawei always gets EvreZaClient. Honor gets CnEvreZaClient only when the wallet
        // check passes. Every other manufacturer falls through to CnEvreZaClient.
        return if (DeviceManufacturer.isHuawei()) {
            logger.debug("EvreZa: Plugin: Using HuaWei implementation of the Digital Key Service")
            EvreZaClient(context, pairingCoordinator)
        } else if (DeviceManufacturer.isHonor()) {
            // An Honor device without the wallet enabled gets the same client type as Huawei.
            if (HonorWalletSupport.isHonorWalletEnabled()) {
                logger.debug("EvreZa: Plugin: Using Honor implementation of the Digital Key Service")
                CnEvreZaClient(context, pairingCoordinator)
            } else {
                logger.debug("EvreZa: Plugin: Using HuaWei implementation of the Digital Key Service")
                EvreZaClient(context, pairingCoordinator)
            }
        } else  {
            logger.debug("EvreZa: Plugin: Using MOV and Samsung implementation of the Digital Key Service")
            CnEvreZaClient(context, pairingCoordinator)
        }
    }
}
