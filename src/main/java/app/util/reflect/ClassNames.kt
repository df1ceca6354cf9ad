@file:JvmName("ClassNames")

package app.util.reflect

import app.typenames.nameOf
import typekey.TypeKey

/**
 * Gets a debug string describing the `class@hash` of the receiver.
 */
public fun <T:Any> T.toDebugString () : String = this::class.nameOf() + "@" + this.hashCode ()

/**
 * Creates a [TypeKey] describing the runtime class of the receiver.
 */
public fun <T:Any> T.classOf () : TypeKey = TypeKey(this::class)
