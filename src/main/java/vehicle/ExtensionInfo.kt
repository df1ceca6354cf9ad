package vehicle

/**
 * A service that the paired vehicle offers, as its pairing stream announces it; serviceUrlList
 * holds its URIs (for example "sdip+wifi://…:port").
 */
data class ExtensionInfo(
    val serviceName: String,
    val serviceType: String,
    val serviceVersion: ServiceVersion,
    val serviceUrlList: List<String>,
)
