package app.devicelink

import com.fenmetix.R

object DeviceLinkResources {
    /** The small icon of the car connection notification. */
    val SMALL_ICON_RES_ID = R.drawable.gw_logo_app
}
