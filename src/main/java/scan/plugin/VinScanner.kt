/*
 * Launches the VIN preview screen under request code 1000 with a localized tip, the app key and
 * credentials, then reads its reply. The scanned text comes back as a single VIN entry, and errors
 * are read from a separate int extra.
 */
package scan.plugin

import android.app.Activity
import android.content.Intent
import com.torvatec.is_ocr_plugin.controller.ScanVinPreviewActivity
import idcard.StringDefaults
import config.ScanConfig

class VinScanner : ScanStrategy {


    override fun startScan(
        activity: Activity,
        key: String,
        secretId: String,
        secretKey: String,
        token: String,
        permissionsTitle: String,
        permissionsContent: String,
    ) {
        val intent = Intent(activity, ScanVinPreviewActivity::class.java).apply {
            putExtra(
                "EXTRA_SCAN_VIN_TIPS_KEY",
                activity.getString(com.watch.idscan.R.string.scan_vin_tips)
            )
            // Here key goes out as the app key, while IdCardScanner sends it as the card side.
            putExtra("EXTRA_KEY_APP_KEY", key)
            putExtra("secretId", secretId)
            putExtra("secretKey", secretKey)
            putExtra("token", token)
        }
        activity.startActivityForResult(intent, 1000)
    }

    override fun parseResult(
        intent: Intent?,
        scanConfig: ScanConfig?,
        key: String,
    ): Map<String, String> {
        // The returned map holds only the key VIN; a missing intent or extra is passed through
        // StringDefaults.orEmpty.
        val vin = StringDefaults.orEmpty(intent?.getStringExtra("result"))
        return mapOf("VIN" to vin)
    }

    override fun parseErrorCode(intent: Intent?): Int? {
        // Null only without an intent; 900 when the intent lacks this error extra.
        return intent?.getIntExtra(
            "EXTRA_KEY_RESULT_ERROR_CODE",
            900
        )
    }

}
