/*
 * Exposes one current value of type T.
 */
package de.torvatec.connected.lib.util

interface IDynamicFeatureToggle<T> {
    val value: T
}
