/*
 * Carries a numeric code, optional data and a message; a result counts as a success only when its
 * code equals DkResultEnum.OK's errorCode.
 */
package com.hihonor.baseapi

import androidx.annotation.Keep
import evreza.DkResultEnum

@Keep
class DkResult<T> {
    var code = 0
    var data: T? = null
    var msg: String = ""


    /**
     * 是否成功
     *
     * @return 是否成功
     */
    fun isSuccess(): Boolean {
        return code == DkResultEnum.OK.errorCode
    }

    companion object {
    }
}
