/*
 * Sends an ID token with client, redirect and scope fields through requestToken on a per-call
 * Retrofit client aimed at params.baseUrl. AuthRedirectParser then turns the raw result into the
 * returned URL string. No status code is checked here, so how unexpected responses surface depends
 * on the parser.
 */
package app.auth2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.widget10.AuthRedirectParser
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.OAuthRemoteProvider
import kotlinx.coroutines.flow.Flow
import network.client.ClientProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GetAuthorizationStringUseCase(
	private val urlManager: AuthRedirectParser,
	private val innerNetworkOkHttpClientSubmodule: ClientProvider,
) : BaseUseCase<GetAuthorizationStringUseCase.Params, String>() {

	override fun createFlow(params: Params): Flow<String> = singleValueFlow {
		val client = Retrofit.Builder()
			.baseUrl("${params.baseUrl}/")
			.client(innerNetworkOkHttpClientSubmodule.internalClient)
			.addConverterFactory(GsonConverterFactory.create())
			.build()
			.create(OAuthRemoteProvider::class.java)

		// Every value is fixed except the four taken from Params, so state is the same on every
		// request.
		val map = mapOf(
			"client_id" to params.clientId,
			"redirect_uri" to params.returnUrl,
			"state" to "loginstate",
			"scope" to params.scope,
			"response_type" to "code",
			"id_token" to params.idToken,
			"grant_type" to "authorization_code"
		) as Map<String, String>
		val result = client.requestToken(fields = map)

		urlManager.getAuthorizationUrl(result)
	}

	data class Params(
		val baseUrl: String,
		val clientId: String,
		val returnUrl: String,
		val scope: String,
		val idToken: String
	)
}
