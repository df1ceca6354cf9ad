package app.resources

/** The widgets' strings (src/main/res/values) under the name the overview's callers use. */
typealias WidgetStrings = resources.R.string
