// Stand-in for the car connection library's activity that a head unit attached over USB launches; only its logger
// is set here.
package com.sysalio.carconnection.usb

import app.common.Logger2

object UsbAccessoryLaunchActivity {
    @Volatile var logger: Logger2? = null
        private set

    fun setLogger(logger: Logger2) {
        this.logger = logger
    }
}
