package app.image

import app.di.ServiceContainer
import app.logging2.WidgetLogger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import kotlin.coroutines.CoroutineContext

/**
 * The context holds only the dispatcher with no Job, so coroutines launched here are not cancelled
 * together, not even by onCleared.
 */
open class WidgetScope(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val widgetLogger: WidgetLogger = ServiceContainer.broadcaster
) : CoroutineScope {

    // Provide a single CoroutineContext for this scope
    override val coroutineContext: CoroutineContext
        get() = dispatcher

    protected val toggled = MutableStateFlow(false)
    /**
     * A read-only view, so only toggle changes the value.
     */
    val getToggled: StateFlow<Boolean>
        get() = toggled.asStateFlow()

    val logFunction: (String) -> Unit
        get() = widgetLogger::logWidget

    /** The same log, for callers that ask for it as a function. */
    fun logFunction(): (String) -> Unit = logFunction

    /**
     * Returns the receiver unchanged so logging can sit inline in an expression.
     */
    fun <T> T.logAndReturn(message: String): T {
        widgetLogger.logWidget(message)
        return this
    }

    @JvmName("logValueAndReturn")
    fun <T> logAndReturn(value: T, message: String): T = value.logAndReturn(message)

    fun log(message: String) = widgetLogger.log(message)

    /** Redraws the widget that shows this view model; each view model names its own. */
    open fun reloadUi() {}

    open fun onCleared() {
        // Override in subclasses if needed
    }

    fun toggle() {
        toggled.value = !toggled.value
    }
}
