package app.evreza

import android.annotation.SuppressLint
import android.text.TextUtils
import java.lang.reflect.Method
import dorrodor.DorroDorLogs

/**
 * Reads Dg flags through the hidden SystemProperties API; any lookup failure yields an empty
 * string, which matches neither "0" nor "1".
 */
object HonorWalletSupport {
    private val logger = DorroDorLogs.instance()
    private val isDgImageResumeSet: Boolean
        /**
         * Check Honor wallet Dg image Resume support status.
         *
         * @return true If Dg image can resume.
         * @return false If Dg image cannot resume.
         */
        get() {
            val dgImageResume = this.getSystemProperty("msc.dg.img.resume")
            logger.debug("checkDgImageResumeValue dgImageResume=$dgImageResume")
            // Only the exact value "1" counts; an empty or failed lookup reads as not set.
            return TextUtils.equals(dgImageResume, "1")
        }
    private val isDgImageOff: Boolean
        /**
         * Check if the status of Dg feature is off.
         *
         * @return true If Dg image is off.
         * @return false If Dg image is on.
         */
        get() {
            val dgImage = this.getSystemProperty("msc.dg.img")
            logger.debug("checkDgImageValue dgImage=$dgImage")
            // Only the exact value "0" counts as off; an empty or failed lookup reads as on.
            return TextUtils.equals(dgImage, "0")
        }

    /**
     * Get system property from specific key.
     *
     * @param key The specified key to get value.
     * @return The string value assigned to the key.
     */
    @SuppressLint("PrivateApi")
    private fun getSystemProperty(key: String): String {
        return try {
            // Reflection on a hidden class can fail in many ways; every Exception is logged and
            // mapped to "".
            val spClz = Class.forName("android.os.SystemProperties")
            val method: Method = spClz.getDeclaredMethod("get", String::class.java)
            method.invoke(spClz, key) as String
        } catch (e: Exception) {
            logger.error("getSystemProperties Exception$e")
            ""
        }
    }

    /**
     * Check Honor Wallet support status.
     *
     * @return true If Honor Wallet support.
     * @return false If Honor Wallet not support.
     */
    fun isHonorWalletEnabled(): Boolean {
        val emuiVersion = this.getSystemProperty("ro.build.version.emui")
        logger.debug("isHonorWalletEnabled emuiVersion=$emuiVersion")
        // Any non-empty emui version gives false. Otherwise the result is false only when
        // msc.dg.img is "0" and msc.dg.img.resume is "1".
        return if (!TextUtils.isEmpty(emuiVersion)) {
            false
        } else {
            (!isDgImageOff || !isDgImageResumeSet)
        }
    }
}
