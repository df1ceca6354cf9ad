/*
 * Pulls single query parameters out of Retrofit responses from the authentication endpoint.
 * getAuthorizationUrl reads the body's redirectTo and throws on failure, while getAuthCode reads
 * the Location header and turns every failure into an empty string. Both strip spaces before
 * Uri.parse.
 */
package app.widget10

import android.net.Uri
import android.util.Log

import androidx.compose.runtime.internal.StabilityInferred

import com.torvatec.native_extension_flutter_plugin.src.model.api.token.AuthenticateInfoApiResponse

import app.network.error.ApiException
import app.network.error.WidgetException

import retrofit2.Response

@StabilityInferred(parameters = 1)
class AuthRedirectParserImpl : AuthRedirectParser {
    private val cachedUrl: String = ""

    override fun getStoredUrl(): String = cachedUrl

    /**
     * Only the text after "redirect_uri=" is parsed, and it is empty when that marker is absent. A
     * missing body or redirectTo throws IllegalArgumentException unwrapped. A URI without an
     * authorization parameter throws NoSuchElementException, and only a null parameter value is
     * wrapped with code 402.
     */
    override fun getAuthorizationUrl(response: Response<AuthenticateInfoApiResponse>): String {
        val uri = Uri.parse(extractRedirectUri(response).replace(" ", ""))
        for (param in uri.queryParameterNames) {
            if (param == "authorization") {
                return try {
                    uri.getQueryParameter(param) ?: throw IllegalArgumentException("Required value was null.".toString())
                } catch (e: Exception) {
                    throw WidgetException.WidgetApiException(ApiException(402, e.message ?: "getAuthUrlFromResponse error"))
                }
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * The outer catch also catches the inner WidgetApiException, so no exception reaches the
     * caller. A missing Location header, no code parameter or a null value is logged at verbose
     * level and returns the empty string.
     */
    override fun getAuthCode(response: Response<AuthenticateInfoApiResponse>): String {
        return try {
            val uri = Uri.parse(getLocationHeader(response).replace(" ", ""))
            val codeParam = uri.queryParameterNames.first { it == "code" }
            try {
                uri.getQueryParameter(codeParam) ?: throw IllegalArgumentException("Required value was null.".toString())
            } catch (e: Exception) {
                throw WidgetException.WidgetApiException(ApiException(402, e.message ?: "getLocationUrlFromResponse error"))
            }
        } catch (e: Exception) {
            Log.v("AuthRedirectParser", e.message.toString())
            ""
        }
    }


    private fun getLocationHeader(response: Response<AuthenticateInfoApiResponse>): String {
        return response.headers().get("Location") ?: throw IllegalArgumentException("Required value was null.".toString())
    }

    private fun extractRedirectUri(response: Response<AuthenticateInfoApiResponse>): String {
        val viewModel = response.body()
        return viewModel?.redirectTo?.substringAfter("redirect_uri=", "") ?: throw IllegalArgumentException("Required value was null.".toString())
    }
}
