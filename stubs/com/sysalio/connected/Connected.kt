// Stand-in for the car SDK's entry point of the Android-for-Android (A4A) library: the brand the app serves and the
// action of its car-application launcher.
package com.sysalio.connected

import android.content.Context

object Connected {
    @Volatile var carBrand: CarBrand? = null
        private set
    @Volatile var launcherAction: String? = null
        private set
    @Volatile var isDebug = false
        private set

    fun init(carBrand: CarBrand, launcherAction: String, appType: AppType, context: Context) {
        this.carBrand = carBrand
        this.launcherAction = launcherAction
    }

    fun setIsDebug(isDebug: Boolean) {
        this.isDebug = isDebug
    }
}
