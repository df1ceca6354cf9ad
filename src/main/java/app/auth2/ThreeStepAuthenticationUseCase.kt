/*
 * Runs a three-call authorization-code login with a PKCE verifier and challenge, then stores and
 * returns the resulting tokens. The OAuth configuration is fetched first and feeds every later
 * call. The authorization string from the first call is reused in both later calls, and the
 * redirect code from the second becomes the code exchanged in the third. Each step takes the first
 * value of its use case's flow, so the steps run strictly in sequence, and a failure anywhere ends
 * the flow before anything is saved.
 */
package app.auth2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.logging2.WidgetLogger
import app.settings.TokenStore
import app.widget10.TokenManager
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.OauthConfigInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import kotlinx.coroutines.flow.first

class ThreeStepAuthenticationUseCase(
    private val settingsPreferenceStorage: TokenStore,
    private val appDataCoordinator: TokenManager,
    private val getAuthConfigUseCase: GetAuthConfigUseCase,
    private val authCodeManager: PkceCodes,
    private val getAuthorizationStringUseCase: GetAuthorizationStringUseCase,
    private val authenticateRedirectUseCase: AuthenticateRedirectUseCase,
    private val refreshIdTokenUseCase: RefreshIdTokenUseCase,
    private val widgetLogger: WidgetLogger,
) : BaseUseCase<Unit, TokenInfoApiResponse>() {
    override fun createFlow(params: Unit) =
        singleValueFlow {
            val oauthConfig: OauthConfigInfoApiResponse = getAuthConfigUseCase.execute(Unit).first()
            // The verifier stays local until the token exchange, and only its derived challenge
            // goes out in the redirect step; under PKCE the server checks the verifier against
            // that earlier challenge, so both must come from this one pair.
            val codeVerifier = authCodeManager.generateCodeVerifier()
            val codeChallenge = authCodeManager.computeCodeChallenge(codeVerifier)

            // A missing base URL, client id or return URL in the config makes requireNotNull throw
            // IllegalArgumentException before any request is sent; the stored id token is passed
            // along with the scopes.
            val authorizationString =
                getAuthorizationStringUseCase.execute(
                    GetAuthorizationStringUseCase.Params(
                        baseUrl = requireNotNull(oauthConfig.gcdmBaseUrl),
                        clientId = requireNotNull(oauthConfig.clientId),
                        returnUrl = requireNotNull(oauthConfig.returnUrl),
                        scope = oauthConfig.scopesString(),
                        idToken = settingsPreferenceStorage.getIdToken2(),
                    ),
                ).first()
            widgetLogger.log("getAuthorizationStringUseCase successfully called")

            val authenticateRedirectCode =
                authenticateRedirectUseCase.execute(
                    AuthenticateRedirectUseCase.Params(
                        baseUrl = requireNotNull(oauthConfig.gcdmBaseUrl),
                        clientId = requireNotNull(oauthConfig.clientId),
                        returnUrl = requireNotNull(oauthConfig.returnUrl),
                        scope = oauthConfig.scopesString(),
                        authorization = authorizationString,
                        codeChallenge = codeChallenge,
                    ),
                ).first()
            widgetLogger.log("authenticateRedirectUseCase successfully called")

            val refreshIdTokenResponse =
                refreshIdTokenUseCase.execute(
                    RefreshIdTokenUseCase.RefreshIdTokenParams(
                        tokenEndpoint = requireNotNull(oauthConfig.tokenEndpoint),
                        basicAuthString = requireNotNull(oauthConfig.basicAuthString()),
                        returnUrl = requireNotNull(oauthConfig.returnUrl),
                        authorization = authorizationString,
                        openIdCode = authenticateRedirectCode,
                        codeVerifier = codeVerifier,
                    ),
                ).first()
            widgetLogger.log("refreshIdTokenUseCase successfully called")

            // Tokens are saved only after all three calls succeed.
            appDataCoordinator.saveTokens(refreshIdTokenResponse)

            refreshIdTokenResponse
        }
}
