package app.theme

/** The widgets' colours under the names this package's callers use. */
typealias ColorId = resources.ColorId

typealias ColorResource = resources.ColorResource
