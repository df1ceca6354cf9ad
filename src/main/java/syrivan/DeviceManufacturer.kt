package syrivan

import android.os.Build
import java.util.Locale

/**
 * Build.VERSION_CODES.S is API 31.
 */
val isNewerAndroid
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

fun isEnabled() = isNewerAndroid

val isSupported get() = true

/**
 * Always false, whatever the API level.
 */
val isUnsupported get() = isNewerAndroid && false

/**
 * Lowercasing with Locale.US keeps the match independent of the device locale. A substring match
 * also accepts manufacturer strings that only contain the name.
 */
val isHonor get() = Build.MANUFACTURER.lowercase(Locale.US).contains("honor")

val isHuawei get() = Build.MANUFACTURER.lowercase(Locale.US).contains("huawei")

/**
 * isOwnRequest uses this to decide whether request code 0 belongs to this plugin.
 */
val isBrandRestricted get() = isXiaomi || isVivo || isOppo || isOnePlus || isRealme

val isOnePlus get() = Build.MANUFACTURER.lowercase(Locale.US).contains("oneplus")

val isOppo get() = Build.MANUFACTURER.lowercase(Locale.US).contains("oppo")

val isRealme get() = Build.MANUFACTURER.lowercase(Locale.US).contains("realme")

val isVivo get() = Build.MANUFACTURER.lowercase(Locale.US).contains("vivo")

val isXiaomi get() = Build.MANUFACTURER.lowercase(Locale.US).contains("xiaomi")
