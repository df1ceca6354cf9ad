/*
 * Maps two listed app brands to fixed codes; any other brand gets an empty string.
 */
package syrivan

import solrivo.EvreZaAppBrand

fun EvreZaAppBrand.toBrandCode(): String = when (this) {
    EvreZaAppBrand.BMW -> "0002"
    EvreZaAppBrand.MINI -> "0004"
    else -> ""
}
