package app.auth

import okhttp3.Request

interface TokenRefreshServiceHK {

    @Throws(InterruptedException::class)
    fun refresh(request: Request): Request?

    @Throws(InterruptedException::class)
    fun refreshIdToken(request: Request): Request?
}
