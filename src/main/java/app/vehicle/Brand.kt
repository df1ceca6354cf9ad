package app.vehicle

/**
 * Sealed, so adding a brand breaks exhaustive when expressions at compile time.
 */
sealed interface Brand {
    data object Bmw : Brand
    data object Mini : Brand
}
