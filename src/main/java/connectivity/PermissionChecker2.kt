/*
 * Reports whether the app holds a given permission; the result is true only when the check returns
 * PERMISSION_GRANTED.
 */
package connectivity

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionChecker2(private val context: Context) {

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
}
