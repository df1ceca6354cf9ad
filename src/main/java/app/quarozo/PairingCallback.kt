package app.quarozo

interface PairingCallback {
    fun sendToken(token: Token, pairingInformation: PairingInformation)
    /**
     * May return null when no token is given; then no pairing is started.
     */
    suspend fun requestToken(pairingInformation: PairingInformation): Token?
    fun registerPairing(
        pairingInformation: PairingInformation,
        extendedPairingInformation: ExtendedPairingInformation,
        token: Token
    )
}
