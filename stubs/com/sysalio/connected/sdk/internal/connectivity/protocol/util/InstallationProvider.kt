// Stand-in for the car SDK's installation id: one random id per app installation, kept in the app's preferences.
package com.sysalio.connected.sdk.internal.connectivity.protocol.util

import android.content.Context
import java.util.UUID

class InstallationProvider private constructor() {
    companion object {
        fun createInstance() = InstallationProvider()
    }

    fun createInstallation() = Installation()

    class Installation {
        @Synchronized
        fun id(context: Context): String {
            val preferences = context.getSharedPreferences("car_sdk_installation", Context.MODE_PRIVATE)
            return preferences.getString("id", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("id", it).apply() }
        }
    }
}
