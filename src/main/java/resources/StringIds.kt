package resources

/** The widgets' strings: src/main/res/values/widget_strings.xml (R here is the app's R, written into this package too). */
typealias StringIds = R.string
