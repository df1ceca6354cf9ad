/*
 * Contract for a nullable remote toggle, where null means no usable value.
 */
package data.cache

interface RemoteToggleCache {
    var seamLeadDemands: Boolean?
}
