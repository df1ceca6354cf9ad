/*
 * Ints from this package's R class, fixed at build time; callers turn them into text through a
 * Context.
 */
package app.idscan

/** The OCR scan's error texts. */
object ScanStrings {
    val tokenFailure = R.string.scan_token_failure
    val downloadError = R.string.scan_download_error
    val ocrFailedIdCard = R.string.scan_ocr_failed_id_card
    val ocrFailedOther = R.string.scan_ocr_failed_other
    val imageDecodeFailed = R.string.scan_image_decode_failed
    val unknownError = R.string.unknownError
}
