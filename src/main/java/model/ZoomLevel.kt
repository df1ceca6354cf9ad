package model

/** The clusterer's zoom bands: grouped clusters, regrouped neighbours, single markers. */
enum class ZoomLevel {
    FIRST, SECOND, THIRD
}
