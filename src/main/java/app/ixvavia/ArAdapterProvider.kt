/*
 * Exposes a nullable ArAdapter to classes that need one.
 */
package app.ixvavia

import com.sysalio.connected.sdk.remoting.ArAdapter

interface ArAdapterProvider {
    val arAdapter: ArAdapter?
}
