package app.widget.res

/** The widgets' resources under the name this package's callers use. */
typealias ResourceIds = resources.ResourceIds
