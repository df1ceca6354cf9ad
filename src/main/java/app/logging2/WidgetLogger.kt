package app.logging2

/** The widgets' log: each line goes to logcat and to the debug file that Dart names. */
interface WidgetLogger {
    fun log(content: String)

    /** The same log under the name that the widget scopes use. */
    fun logWidget(content: String) = log(content)
}
