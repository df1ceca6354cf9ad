/*
 * A fixed catalog of remote vehicle commands that decides which ones a view offers, which icon
 * code each shows and which in-app route each opens. The two filter methods intersect a caller's
 * allowed list with either the primary list or the shorter secondary list, and they keep the
 * class's own order. Both drop the engine-start climate command when plain climate is also
 * allowed. iconCodeFor and buildRouteUrl are plain lookups on one variant.
 */
package app.widget10

import app.image.toCommandName
import app.vehicle.RemoteCommandVariant

class DefaultRemoteCapabilities : RemoteCapabilities {
    /**
     * The order here is the order of the filtered result, whatever order the allowed list has.
     */
    private val allCapabilities = mutableListOf(
        RemoteCommandVariant.Lock2,
        RemoteCommandVariant.Unlock,
        RemoteCommandVariant.Climatize,
        RemoteCommandVariant.ClimatizeEngineStart,
        RemoteCommandVariant.Lights,
        RemoteCommandVariant.Horn,
        RemoteCommandVariant.Locate,
    )
    /**
     * This is the primary list without Lights and Horn, so those two never appear in
     * filterSecondary's result.
     */
    private val secondaryCapabilities = mutableListOf(
        RemoteCommandVariant.Lock2,
        RemoteCommandVariant.Unlock,
        RemoteCommandVariant.Climatize,
        RemoteCommandVariant.ClimatizeEngineStart,
        RemoteCommandVariant.Locate,
    )

    /**
     * A null allowed list gives an empty result. For example, allowed [Horn, ClimatizeEngineStart,
     * Unlock, Climatize] yields [Unlock, Climatize, Horn]. Without Climatize in allowed,
     * ClimatizeEngineStart would stay. Duplicates in allowed are not repeated, because the loop
     * walks the catalog, not the allowed list.
     */
    override fun filterPrimary(allowed: List<RemoteCommandVariant>?): ArrayList<RemoteCommandVariant> {
        val result = ArrayList<RemoteCommandVariant>()
        var capabilities: List<RemoteCommandVariant> = allCapabilities
        // Engine-start climatization is dropped from the list when plain climatization is offered too
        if (allowed != null && allowed.contains(RemoteCommandVariant.Climatize) && allowed.contains(RemoteCommandVariant.ClimatizeEngineStart)) {
            // The minus operator builds a new list, so allCapabilities is left unchanged for the
            // next call.
            capabilities = allCapabilities - RemoteCommandVariant.ClimatizeEngineStart
        }
        capabilities.forEach { if (allowed != null && allowed.contains(it)) result.add(it) }
        return result
    }

    /**
     * Works like filterPrimary over the shorter list, so the same example gives [Unlock,
     * Climatize].
     */
    override fun filterSecondary(allowed: List<RemoteCommandVariant>?): ArrayList<RemoteCommandVariant> {
        val result = ArrayList<RemoteCommandVariant>()
        var capabilities: List<RemoteCommandVariant> = secondaryCapabilities
        if (allowed != null && allowed.contains(RemoteCommandVariant.Climatize) && allowed.contains(RemoteCommandVariant.ClimatizeEngineStart)) {
            capabilities = secondaryCapabilities - RemoteCommandVariant.ClimatizeEngineStart
        }
        capabilities.forEach { if (allowed != null && allowed.contains(it)) result.add(it) }
        return result
    }

    /**
     * There is no else branch, so the when must cover every RemoteCommandVariant; a new variant
     * needs an entry here before this compiles.
     */
    override fun iconCodeFor(value: RemoteCommandVariant): String = when (value) {
        RemoteCommandVariant.Unlock -> "\ue959"
        RemoteCommandVariant.Lock2 -> "\ue96d"
        RemoteCommandVariant.Lights -> "\ue974"
        RemoteCommandVariant.Horn -> "\ue972"
        RemoteCommandVariant.Locate -> "\ue96e"
        RemoteCommandVariant.Climatize -> "\ue955"
        RemoteCommandVariant.ClimatizeEngineStart -> "\ue962"
    }

    /**
     * The result is the scheme, then ://route, then a path. Locate opens the destinations path
     * with locateVehicle=true. ClimatizeEngineStart is sent as the fixed value climatize instead
     * of its command name. Every other variant uses toCommandName().
     */
    override fun buildRouteUrl(scheme: String, remoteServiceCapabilityType: RemoteCommandVariant): String {
        val host = if (remoteServiceCapabilityType == RemoteCommandVariant.Locate) {
            "/destinations?locateVehicle=true"
        } else if (remoteServiceCapabilityType == RemoteCommandVariant.ClimatizeEngineStart) {
            "/vehicle?remoteService=climatize"
        } else {
            "/vehicle?remoteService=${remoteServiceCapabilityType.toCommandName()}"
        }
        return "$scheme://route$host"
    }
}
