/*
 * Fetches the OAuth configuration from the host stored in TokenStore and sends the stored
 * subscription key with the request. Retrofit and the RemoteAuthProvider service are created
 * lazily on first use and then reused for the life of this instance. A 401 response wipes the
 * local tokens, car images and caches, asks the server to delete the tokens, and fails the flow.
 * Any other response yields its body.
 */
package app.auth2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.network.error.ApiException
import app.settings.TokenStore
import app.widget10.TokenManager
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.OauthConfigInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.RemoteAuthProvider
import kotlinx.coroutines.flow.Flow
import network.client.ClientProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GetAuthConfigUseCase(
	private val settingsPreferenceStorage: TokenStore,
	private val appDataCoordinator: TokenManager,
	private val innerNetworkOkHttpClientSubmodule: ClientProvider,
) : BaseUseCase<Unit, OauthConfigInfoApiResponse>() {

	/**
	 * Because this is lazy, the host is read at the first request rather than at construction. A
	 * later change to the host setting is not seen by this instance.
	 */
	private val retrofit = lazy {
		Retrofit.Builder()
			.baseUrl(settingsPreferenceStorage.getOmcApiHost2())
			.client(innerNetworkOkHttpClientSubmodule.externalClient)
			.addConverterFactory(GsonConverterFactory.create())
			.build()
	}

	private val remoteAuthProvider = lazy {
		retrofitInstance.create(RemoteAuthProvider::class.java)
	}

	private val retrofitInstance: Retrofit by retrofit

	private val remoteAuthProviderInstance: RemoteAuthProvider by remoteAuthProvider

	override fun createFlow(params: Unit): Flow<OauthConfigInfoApiResponse> = singleValueFlow {
		val apiSubscriptionKey = settingsPreferenceStorage.getOcpApimSubscriptionKey2()
		return@singleValueFlow remoteAuthProviderInstance.getOauthConfig(apiSubscriptionKey)
			.let { response ->
				// An unauthorized response clears the stored session and revokes the tokens
				return@let if (response.code() == 401) {
					appDataCoordinator.removeTokens()
					appDataCoordinator.clearCarImages()
					appDataCoordinator.clearCaches()
					// The stored refresh and access tokens travel as headers. The result of this
					// call is ignored, and the 401 is thrown whatever it returns.
					remoteAuthProviderInstance.deleteTokenGlobal(
						headers = mapOf(
							"x-refresh-token" to settingsPreferenceStorage.getRefreshToken2(),
							"x-access-token" to settingsPreferenceStorage.getAccessToken2()
						)
					)
					throw ApiException(401, "Please log in to Example Drive App")
				} else {
					// Retrofit leaves the body null for unsuccessful responses, so any error
					// status other than 401 also fails here with IllegalArgumentException.
					requireNotNull(response.body())
				}
			}
	}
}
