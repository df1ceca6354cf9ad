/*
 * Implements TokenRefreshServiceCN by blocking the calling thread until a use case's flow emits,
 * reading that emission as a TokenInfoApiResponse. Each method returns a copy of the request whose
 * Authorization header carries that access token as a Bearer value. The two methods differ only in
 * which injected use case they run.
 */
package app.auth

import okhttp3.Request
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import app.auth2.RefreshIdTokenUseCaseCN
import app.auth2.RefreshTokenUseCaseCN
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class TokenRefreshServiceCNImpl constructor(
    private val refreshTokenUseCase: RefreshTokenUseCaseCN,
    private val refreshIdTokenUseCase: RefreshIdTokenUseCaseCN
) : TokenRefreshServiceCN {

    @Throws(InterruptedException::class)
    override fun refresh(request: Request): Request? = runBlocking {

        // first() waits for a single emission and throws if the flow completes empty, and the cast
        // throws for any other emitted type.
        val tokenInfo = refreshTokenUseCase.execute(Unit).first() as TokenInfoApiResponse

        // header() replaces any existing Authorization value instead of adding a second one; the
        // original request is left unchanged.
        val requestNew = request.newBuilder()
            .header("Authorization", "Bearer ${tokenInfo.accessToken}")
            .build()
        requestNew
    }

    @Throws(InterruptedException::class)
    override fun refreshIdToken(request: Request): Request? = runBlocking {

        val tokenInfo = refreshIdTokenUseCase.execute(Unit).first() as TokenInfoApiResponse

        val requestNew = request.newBuilder()
            .header("Authorization", "Bearer ${tokenInfo.accessToken}")
            .build()
        requestNew
    }

}
