package app.res

/** The widgets' strings (src/main/res/values) under the name this package's callers use. */
typealias StringIds = resources.R.string
