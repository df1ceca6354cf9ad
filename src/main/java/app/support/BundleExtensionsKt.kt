/*
 * Reads a Parcelable from a Bundle with the class-typed getter on API 33 and later, and the
 * untyped getter below that.
 */
package app.support

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

inline fun <reified T : Parcelable> Bundle.parcelableFromBundle(key: String, klass: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, klass)
    } else {
        getParcelable(key)
    }
}
