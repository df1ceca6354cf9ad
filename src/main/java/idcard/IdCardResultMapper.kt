/*
 * Converts recognition output into plain values for the caller: card fields become a string map,
 * and service error codes become an ErrorResult holding a numeric code and a localized message.
 */
package idcard

import android.app.Activity
import app.idscan.ScanStrings

object IdCardResultMapper {
    /**
     * Null fields stay as null map values rather than being dropped, and the "gender" key carries
     * the sex text, not the numeric gender.
     */
    fun toFormMap(idCardData: IdCardInfo): Map<String, String?> {
        return mapOf(
            "idCardSide" to if (idCardData.isFront) "1" else "0",
            "image" to idCardData.bitmap,
            "name" to idCardData.name,
            "gender" to idCardData.sex,
            "nation" to idCardData.nation,
            "birthday" to idCardData.birth,
            "address" to idCardData.address,
            "number" to idCardData.idNum,
            "issueAuthority" to idCardData.authority,
            "carVIN" to idCardData.vin,
            "validity" to idCardData.validDate
        )
    }
    
    /**
     * Matching is exact string equality, so an unknown or empty code falls to 444; side only
     * matters for "FailedOperation.OcrFailed", e.g. side "idCard" picks ocrFailedIdCard and
     * anything else, null included, picks ocrFailedOther.
     */
    fun toErrorResult(errorCode: String, activity: Activity, side: String?): ErrorResult {
        return when (errorCode) {
            "AuthFailure.TokenFailure" -> ErrorResult(101, activity.getString(ScanStrings.tokenFailure))
            "FailedOperation.DownLoadError" -> ErrorResult(202, activity.getString(ScanStrings.downloadError))
            "FailedOperation.OcrFailed" -> ErrorResult(201, activity.getString(
                if ("idCard" == side) ScanStrings.ocrFailedIdCard else ScanStrings.ocrFailedOther
            ))
            "FailedOperation.ImageDecodeFailed" -> ErrorResult(203, activity.getString(ScanStrings.imageDecodeFailed))
            else -> ErrorResult(444, activity.getString(ScanStrings.unknownError))
        }
    }
}
