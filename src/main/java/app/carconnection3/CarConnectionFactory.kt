/*
 * Single point where ConnectionManager2 gets a CarConnectionBuilder, passing the client
 * certificate bytes and certificate name straight to the builder's constructor.
 */
package app.carconnection3

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.sysalio.connected.sdk.connectivity.lifecycle.CarConnectionBuilder

@VisibleForTesting
class CarConnectionFactory {
    companion object {
        fun createBuilder(
            context: Context,
            clientAcl: ByteArray,
            clientAclApplicationId: String
        ): CarConnectionBuilder {
            return CarConnectionBuilder(context, clientAcl, clientAclApplicationId)
        }
    }
}
