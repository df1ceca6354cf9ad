/*
 * Supplies current account info, one settable update handler, and token refresh requests.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.AccountInfo

interface AccountInfoSource {
    var accountInfoUpdateHandler: (AccountInfo) -> Unit
    val accountInfo: AccountInfo?

    fun requestTokenRefresh()
}
