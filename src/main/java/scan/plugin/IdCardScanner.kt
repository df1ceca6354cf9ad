/*
 * Launches the ID card preview screen and turns its reply into form fields. startScan passes the
 * card side and credentials as extras under request code 1004, and the caller's result handling
 * then uses parseResult and parseErrorCode on the returned Intent.
 */
package scan.plugin

import android.app.Activity
import android.content.Intent
import com.torvatec.is_ocr_plugin.controller.IDNewCardPreviewActivity
import idcard.IdCardInfo
import idcard.IdCardResultMapper
import config.ScanConfig

class IdCardScanner : ScanStrategy {

    override fun startScan(
        activity: Activity,
        key: String,
        secretId: String,
        secretKey: String,
        token: String,
        permissionsTitle: String,
        permissionsContent: String,
    ) {
        val intent = Intent(activity, IDNewCardPreviewActivity::class.java).apply {
            // Here key is sent as the card side, while VinScanner sends it as the app key.
            putExtra("ID_CARD_SIDE", key)
            putExtra("secretId", secretId)
            putExtra("secretKey", secretKey)
            putExtra("token", token)
            putExtra("permissionsTitle", permissionsTitle)
            putExtra("permissionsContent", permissionsContent)
        }
        activity.startActivityForResult(intent, 1004)
    }

    override fun parseResult(
        intent: Intent?,
        scanConfig: ScanConfig?,
        key: String,
    ): Map<String, String> {
        // The reply carries a serialized IdCardInfo under "result", which the mapper flattens into
        // string pairs.
        val result: IdCardInfo = intent?.getSerializableExtra("result") as IdCardInfo
        return IdCardResultMapper.toFormMap(result) as Map<String, String>
    }

    override fun parseErrorCode(intent: Intent?): Int? {
        // Gives null only when there is no intent; an intent without errorCode yields 900.
        return intent?.getIntExtra("errorCode", 900)
    }



}
