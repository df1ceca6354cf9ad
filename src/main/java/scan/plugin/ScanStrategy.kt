package scan.plugin

import android.app.Activity
import android.content.Intent
import config.ScanConfig

/** 扫描能力接口（Strategy） */
interface ScanStrategy {

    /** 启动扫描界面 */
    fun startScan(
        activity: Activity,
        key: String,
        secretId: String,
        secretKey: String,
        token: String,
        permissionsTitle: String,
        permissionsContent: String,
    )

    /** 解析扫描结果 Intent -> Map */
    fun parseResult(
        intent: Intent?,
        scanConfig:ScanConfig?,
        key: String,
    ): Map<String, String>

    /** 解析错误码 */
    fun parseErrorCode(intent: Intent?): Int?
}
