/*
 * Turns a string result code into an ErrorCode. Negative codes cover operation and CCC failures,
 * and positive codes cover platform, hardware and service-binding failures. Any string not listed,
 * including "0" and the empty string, yields ERROR_NONE.
 */
package app.solrivo

/**
 * ERROR_NONE has no string of its own and is reached only through the else branch of fromCode.
 */
enum class ErrorCode {
    ERROR_NONE,

    ERROR_OP_FAIL,
    ERROR_OP_INTERRUPTED,
    ERROR_OP_NOT_SUPPORTED,
    ERROR_OP_TIMEOUT,

    ERROR_CCC_NOT_FOUND,
    ERROR_CCC_FRAMEWORK_UNAVAILABLE,
    ERROR_CCC_SERVER_UNREACHABLE,
    ERROR_CCC_ACCESS_CONTROL,
    ERROR_CCC_WRONG_PASSWORD,
    ERROR_REQUEST_FAIL,
    ERROR_CCC_WRONG_SHARING_PASSCODE,
    ERROR_CCC_ALREADY_EXISTED_KEY,
    ERROR_CCC_SAME_USER_AS_OWNER_DEVICE,

    ERR_LOW_SDK_INT,
    ERR_DK_APP_MISSING,
    ERR_LOW_DK_FW_API_LEVEL,
    ERR_HW_NOT_SUPPORTED,
    ERR_NFC_UNAVAILABLE,
    ERR_BLE_UNAVAILABLE,
    ERR_UWB_UNAVAILABLE,
    ERR_NOT_SEC_DEVICE,

    ERR_SERVICE_ALREADY_REQUIRED,
    ERR_SERVICE_BIND_FAILED,

    ERROR_CCC_SHARE_SESSION_EXPIRED;

    companion object {
        /**
         * Matching is by exact string. For example, "21" gives ERR_NFC_UNAVAILABLE, but " 21" or
         * "+21" falls through to ERROR_NONE, and so does an unlisted code such as "11".
         */
        fun fromCode(code: String): ErrorCode {
            // Unknown codes give ERROR_NONE rather than an exception, so callers cannot tell a
            // missing mapping from success.
            return when (code) {
                "-1" -> ERROR_OP_FAIL
                "-2" -> ERROR_OP_INTERRUPTED
                "-3" -> ERROR_OP_NOT_SUPPORTED
                "-4" -> ERROR_OP_TIMEOUT
                "-5" -> ERROR_CCC_NOT_FOUND
                "-6" -> ERROR_CCC_FRAMEWORK_UNAVAILABLE
                "-7" -> ERROR_CCC_SERVER_UNREACHABLE
                "-8" -> ERROR_CCC_ACCESS_CONTROL
                "-9" -> ERROR_CCC_WRONG_PASSWORD
                "-10" -> ERROR_REQUEST_FAIL
                "-11" -> ERROR_CCC_WRONG_SHARING_PASSCODE
                "-12" -> ERROR_CCC_ALREADY_EXISTED_KEY
                "-13" -> ERROR_CCC_SAME_USER_AS_OWNER_DEVICE
                "-14" -> ERROR_CCC_SHARE_SESSION_EXPIRED

                "10" -> ERR_LOW_SDK_INT
                "12" -> ERR_DK_APP_MISSING
                "13" -> ERR_LOW_DK_FW_API_LEVEL
                "20" -> ERR_HW_NOT_SUPPORTED
                "21" -> ERR_NFC_UNAVAILABLE
                "22" -> ERR_BLE_UNAVAILABLE
                "23" -> ERR_UWB_UNAVAILABLE
                "99" -> ERR_NOT_SEC_DEVICE

                "30" -> ERR_SERVICE_ALREADY_REQUIRED
                "31" -> ERR_SERVICE_BIND_FAILED

                else -> ERROR_NONE
            }
        }
    }
}
