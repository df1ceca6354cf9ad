package app.quarozo

interface PairingCallback {
    fun sendToken(token: Token, pairingInformation: PairingInformation)
    /**
     * May return null, and registerPairing also accepts a null token.
     */
    suspend fun requestToken(pairingInformation: PairingInformation): Token?
    fun registerPairing(
        pairingInformation: PairingInformation,
        extendedPairingInformation: ExtendedPairingInformation,
        token: Token?
    )
}
