package app.evreza.model

import android.os.Build
import java.util.Locale

/**
 * 是否is oppo
 * @return bool
 */
fun isOppo(): Boolean {
    // Substring match on the lowercased Build.MANUFACTURER. Locale.US avoids locale-specific
    // lowercasing such as the Turkish dotless i.
    return Build.MANUFACTURER.lowercase(Locale.US).contains("oppo")
}

/**
 * 是否is realme
 * @return bool
 */
fun isRealme(): Boolean {
    return Build.MANUFACTURER.lowercase(Locale.US).contains("realme")
}

/**
 * 是否is onePlus
 * @return bool
 */
fun isOnePlus(): Boolean {
    return Build.MANUFACTURER.lowercase(Locale.US).contains("oneplus")
}

/**
 * 是否is vivo
 * @return bool
 */
fun isVivo(): Boolean {
    return Build.MANUFACTURER.lowercase(Locale.US).contains("vivo")
}

/**
 * 是否is honor
 * @return bool
 */
fun isHonor(): Boolean {
    return Build.MANUFACTURER.lowercase(Locale.US).contains("honor")
}

/**
 * Same matching rule as above, so any manufacturer string containing the name matches.
 */
fun isSamsung(): Boolean {
    return Build.MANUFACTURER.lowercase(Locale.US).contains("samsung")
}

fun isXiaomi(): Boolean {
    return Build.MANUFACTURER.lowercase(Locale.US).contains("xiaomi")
}
