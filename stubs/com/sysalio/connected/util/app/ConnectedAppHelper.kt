// Stand-in for the car SDK's app helper: what the head unit needs to reach the phone app.
package com.sysalio.connected.util.app

import android.content.Context

object ConnectedAppHelper {
    fun getPackageName(context: Context): String = context.packageName

    fun getSecurityServiceAction(context: Context): String = "${context.packageName}.SECURITY_SERVICE"
}
