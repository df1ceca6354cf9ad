/*
 * Adds listener registration to the native host API it extends.
 */
package syrivan

import evreza.rke.NativeRemoteKeylessHostApi

interface ListenerAwareActionPerformer: NativeRemoteKeylessHostApi {
    fun registerListener(listener: ActionListener)
}
