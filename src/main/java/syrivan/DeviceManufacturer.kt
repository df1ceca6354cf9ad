/*
 * Classifies the running device by Android SDK level and by matching Build.MANUFACTURER, so
 * callers such as EvreZaPlugin can gate behaviour on vendor.
 */
package syrivan

import android.os.Build
import java.util.Locale

object DeviceManufacturer {
fun isNewerAndroid() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

fun isEnabled() = isNewerAndroid()

fun isSupported() = true

fun isUnsupported() = isNewerAndroid() && false

fun isHonor() = Build.MANUFACTURER.lowercase(Locale.US).contains("honor")

fun isHuawei() = Build.MANUFACTURER.lowercase(Locale.US).contains("huawei")

/**
 * Each brand check lowercases the manufacturer with Locale.US before a substring match, so
 * "OnePlus" or "ONEPLUS" both become "oneplus" whatever the user's locale.
 */
fun isBrandRestricted() = isXiaomi() || isVivo() || isOppo() || isOnePlus() || isRealme()

fun isOnePlus() = Build.MANUFACTURER.lowercase(Locale.US).contains("oneplus")

fun isOppo() = Build.MANUFACTURER.lowercase(Locale.US).contains("oppo")

fun isRealme() = Build.MANUFACTURER.lowercase(Locale.US).contains("realme")

fun isVivo() = Build.MANUFACTURER.lowercase(Locale.US).contains("vivo")

fun isXiaomi() = Build.MANUFACTURER.lowercase(Locale.US).contains("xiaomi")
}
