package com.torvatec.alexaincar.flutterplugin.mock

import com.torvatec.alexaincar.flutterplugin.alexa_in_car.AccountInfoSource
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.AccountInfo

/**
 * Stands in for the sign-in service: nobody is signed in, and a token refresh changes nothing.
 */
class MockAccountInfoSource : AccountInfoSource {
    override var accountInfoUpdateHandler: (AccountInfo) -> Unit = {}
    override val accountInfo: AccountInfo? = null

    override fun requestTokenRefresh() {}
}
