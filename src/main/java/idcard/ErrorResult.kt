package idcard

/**
 * Pairs a numeric error code with a message for display.
 */
class ErrorResult
/**
 * **功能**: 错误结果信息
 *
 * @param errorCode    错误码
 * @param errorMessage 错误信息
 */(
    val errorCode: Int,
    val errorMessage: String
)
