package com.torvatec.native_extension_flutter_plugin.src.model.api.token

/** The CN and HK id-token login's answer: the tokens wrapped in `data`. */
data class TokenInfoApiResponseCN(
    val data: TokenInfoApiResponse
)
