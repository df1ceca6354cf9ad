/*
 * A closed set of two brands, each printing its plain display name.
 */
package app.vehicle

sealed interface Brand {
    data object BmwBrand : Brand {
        override fun toString() = "Bmw"
    }
    data object MiniBrand : Brand {
        override fun toString() = "Mini"
    }
}
