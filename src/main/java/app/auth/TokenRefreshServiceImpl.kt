/*
 * Implements TokenRefreshService with suspending calls rather than blocking ones, so callers must
 * already be inside a coroutine. Each method takes the first token from its use case's flow and
 * rebuilds the request with a Bearer Authorization header. runThreeStepAuth runs the three-step
 * authentication use case, while refresh runs the plain refresh use case.
 */
package app.auth

import okhttp3.Request
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import app.auth2.RefreshTokenUseCase
import app.auth2.ThreeStepAuthenticationUseCase
import kotlinx.coroutines.flow.first

class TokenRefreshServiceImpl constructor(
    private val refreshTokenUseCase: RefreshTokenUseCase,
    private val threeStepAuthenticationUseCase: ThreeStepAuthenticationUseCase
): TokenRefreshService {

    override suspend fun runThreeStepAuth(request: Request): Request? {
        // Suspends until one value arrives; an empty flow or a wrongly typed value throws instead
        // of returning null.
        val tokenInfo = threeStepAuthenticationUseCase.execute(Unit).first() as TokenInfoApiResponse

        val requestNew = request.newBuilder()
            .header("Authorization", "Bearer ${tokenInfo.accessToken}")
            .build()
        return requestNew
    }

    override suspend fun refresh(request: Request): Request? {
        val tokenInfo = refreshTokenUseCase.execute(Unit).first() as TokenInfoApiResponse

        val requestNew = request.newBuilder()
            .header("Authorization", "Bearer ${tokenInfo.accessToken}")
            .build()
        return requestNew
    }

}
