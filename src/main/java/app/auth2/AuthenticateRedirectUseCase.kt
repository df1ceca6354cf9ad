/*
 * Performs a silent re-authentication and returns the authorization code read from the redirect
 * response. Each call builds a Retrofit OAuthRemoteProvider client for the caller's base URL. It
 * sends the authorization value both in a Cookie header and as a parameter, together with a fixed
 * S256 PKCE challenge method. Only a 302 response is handed to AuthRedirectParser.
 */
package app.auth2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.widget10.AuthRedirectParser
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.OAuthRemoteProvider
import kotlinx.coroutines.flow.Flow
import network.client.ClientProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AuthenticateRedirectUseCase(
	private val urlManager: AuthRedirectParser,
	private val widgetLogger: WidgetLogger,
	private val innerNetworkOkHttpClientSubmodule: ClientProvider,
) : BaseUseCase<AuthenticateRedirectUseCase.Params, String>() {

	/**
	 * A new client is built on every call because the base URL comes from Params. The trailing
	 * slash is appended because Retrofit rejects base URLs that do not end in '/'.
	 */
	override fun createFlow(params: Params): Flow<String> = singleValueFlow {
		val client = Retrofit.Builder()
			.baseUrl("${params.baseUrl}/")
			.also { widgetLogger.log("AuthenticateRedirectUseCase base url is:  ${params.baseUrl}") }
			.client(innerNetworkOkHttpClientSubmodule.internalClient)
			.addConverterFactory(GsonConverterFactory.create())
			.build()
			.create(OAuthRemoteProvider::class.java)

		val cookies = mapOf("Cookie" to "GCDMSSO=${params.authorization}") as Map<String, String>
		val map = mapOf(
			"client_id" to params.clientId,
			"redirect_uri" to params.returnUrl,
			"state" to "loginstate",
			"scope" to params.scope,
			"response_type" to "code",
			"authorization" to params.authorization,
			"code_challenge_method" to "S256",
			"code_challenge" to params.codeChallenge
		) as Map<String, String>

		val result = client.silentlyReauthenticate(headers = cookies, params = map)
		// Any status other than 302 fails the flow with an ApiException, so callers never receive
		// a code parsed from a non-redirect response.
		if (result.code() == 302) {
			urlManager.getAuthCode(result)
		} else throw ApiException(403, "Redirect code 302 not received")
	}

	data class Params(
		val baseUrl: String,
		val clientId: String,
		val returnUrl: String,
		val scope: String,
		val authorization: String,
		val codeChallenge: String
	)
}
