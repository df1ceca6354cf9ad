/*
 * Per-manufacturer wallet package and the minimum DKF version code that isDkfUpToDate uses.
 */
package app.evreza.model

enum class WalletProvider(
    private val manufacturerName: String,
    val packageName: String,
    val dkfVersionCode: Long
) {
    VIVO("VIVO", "com.vivo.seservice", 12100)
}
