/*
 * Extends the SDK adapter listener with a callback that receives the adapter in use, or null when
 * there is none.
 */
package rsu2

import com.sysalio.connected.sdk.remoting.rsu.RsuAdapter
import com.sysalio.connected.sdk.remoting.rsu.RsuAdapterListener

interface RsuListener : RsuAdapterListener {

    fun onAdapterChanged(rsuAdapter: RsuAdapter?)
}
