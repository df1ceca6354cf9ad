/*
 * Implements TokenRefreshServiceHK with runBlocking, so each call holds its thread until the use
 * case's flow delivers a token. The first value is cast to TokenInfoApiResponse, and its access
 * token is set as a Bearer Authorization header on a rebuilt copy of the request. refresh and
 * refreshIdToken share this path but run different injected use cases.
 */
package app.auth

import okhttp3.Request
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import app.auth2.RefreshIdTokenUseCaseHK
import app.auth2.RefreshTokenUseCaseHK
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class TokenRefreshServiceHKImpl(
    private val refreshTokenUseCase: RefreshTokenUseCaseHK,
    private val refreshIdTokenUseCase: RefreshIdTokenUseCaseHK
) : TokenRefreshServiceHK {

    @Throws(InterruptedException::class)
    override fun refresh(request: Request): Request? = runBlocking {

        val tokenInfo = refreshTokenUseCase.execute(Unit).first() as TokenInfoApiResponse

        val requestNew = request.newBuilder()
            .header("Authorization", "Bearer ${tokenInfo.accessToken}")
            .build()
        requestNew
    }

    @Throws(InterruptedException::class)
    override fun refreshIdToken(request: Request): Request? = runBlocking {

        // An empty flow makes first() throw, and a value of another type makes the cast throw, so
        // no request is returned.
        val tokenInfo = refreshIdTokenUseCase.execute(Unit).first() as TokenInfoApiResponse

        val requestNew = request.newBuilder()
            .header("Authorization", "Bearer ${tokenInfo.accessToken}")
            .build()
        requestNew
    }

}
