/*
 * Refreshes tokens by first taking the auth configuration, then passing its base URL and
 * basic-auth string to RefreshAuthTokenUseCase, and saving the response through TokenManager
 * before emitting it. Each step waits for the first value of the previous use case's flow.
 */
package app.auth2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.logging2.WidgetLogger
import app.widget10.TokenManager
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class RefreshTokenUseCase(
    private val refreshAuthTokenUseCase: RefreshAuthTokenUseCase,
    private val getAuthConfigUseCase: GetAuthConfigUseCase,
    private val appDataCoordinator: TokenManager,
    private val widgetLogger: WidgetLogger
) : BaseUseCase<Unit, TokenInfoApiResponse>() {
    override fun createFlow(params: Unit): Flow<TokenInfoApiResponse> =
        singleValueFlow {
            val oauthConfig = getAuthConfigUseCase.execute(Unit).first()
            // A missing base URL or basic-auth string throws IllegalArgumentException before any
            // refresh request is made, so no tokens are saved.
            val baseUrl = requireNotNull(oauthConfig.gcdmBaseUrl)
            widgetLogger.log("Base URL from auth is ${oauthConfig.gcdmBaseUrl}")
            val basicAuth = requireNotNull(oauthConfig.basicAuthString())
            val authTokenResponseExtended = refreshAuthTokenUseCase.execute(
                RefreshAuthTokenUseCase.RefreshAuthTokenParams(baseUrl, basicAuth)
            ).first()
            appDataCoordinator.saveTokens(authTokenResponseExtended)
            authTokenResponseExtended
        }
}
