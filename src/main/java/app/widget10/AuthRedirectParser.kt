/*
 * Declares how an authentication API response yields an authorization value and a code, plus
 * access to a stored URL.
 */
package app.widget10

import com.torvatec.native_extension_flutter_plugin.src.model.api.token.AuthenticateInfoApiResponse

import retrofit2.Response

interface AuthRedirectParser {
    fun getAuthorizationUrl(response: Response<AuthenticateInfoApiResponse>): String
    fun getAuthCode(response: Response<AuthenticateInfoApiResponse>): String
    fun getStoredUrl(): String
}
