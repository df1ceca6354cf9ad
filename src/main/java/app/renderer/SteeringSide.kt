/*
 * Each steering side appends its own last path segment, used to pick calibration masks.
 */
package app.renderer

enum class SteeringSide {
    LEFT {
        override fun withSuffix(path: String) = "$path/le"
    },
    RIGHT {
        override fun withSuffix(path: String) = "$path/ri"
    };

    abstract fun withSuffix(path: String): String
}
