/*
 * Contract for choosing which remote commands a view shows, the icon code for each and the route
 * each opens.
 */
package app.widget10

import app.vehicle.RemoteCommandVariant

interface RemoteCapabilities {
    fun filterPrimary(allowed: List<RemoteCommandVariant>?): ArrayList<RemoteCommandVariant>
    fun filterSecondary(allowed: List<RemoteCommandVariant>?): ArrayList<RemoteCommandVariant>
    fun iconCodeFor(value: RemoteCommandVariant): String
    fun buildRouteUrl(scheme: String, remoteServiceCapabilityType: RemoteCommandVariant): String
}
