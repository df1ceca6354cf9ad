package app.auth

import c60.Request

interface TokenRefreshServiceHK {

    @Throws(InterruptedException::class)
    fun refresh(request: Request): Request?

    @Throws(InterruptedException::class)
    fun refreshIdToken(request: Request): Request?
}
