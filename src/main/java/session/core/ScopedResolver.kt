/*
 * Keeps a label and an enabled flag that only this class can change. It offers resolution entry
 * points that take a class, an optional qualifier and an optional parameters factory; create
 * forwards all three to resolveInstance.
 */
package session.core

import app.base.BaseError
import app.errors.RemoteException2
import app.errors.ServiceException
import app.util.Utils
import support.StubHelpers
import di.parameters.ParametersHolder
import kotlin.reflect.KClass
import typekey.Qualifier

class ScopedResolver {

    private var label: String? = null

    var enabled: Boolean = false
        private set

    fun scheduleRefresh() {
        Utils.runSynchronized(this) {
            state
            throw NullPointerException()
        }
    }

    fun <T : Any> resolveInstance(
        clazz: KClass<*>,
        qualifier: Qualifier?,
        parameters: (() -> ParametersHolder)?
    ): T {
        throw NullPointerException()
    }

    /**
     * Negation of enabled, which starts false, so a new instance reports true.
     */
    val isDisabled: Boolean
        get() {
            return !enabled
        }

    val config: BaseError
        get() {
            throw NullPointerException()
        }

    fun <T : Any> create(
        clazz: KClass<*>,
        qualifier: Qualifier? = null,
        parameters: (() -> ParametersHolder)? = null
    ): T {
        return try {
            resolveInstance(clazz, qualifier, parameters)
        } catch (e: ServiceException) {
            throw NullPointerException()
        } catch (e: RemoteException2) {
            throw NullPointerException()
        }
    }

    val state: StubHelpers?
        get() {
            return null
        }

    /**
     * Wraps the label in quotes and brackets; while label is null this gives ['null'].
     */
    override fun toString(): String {
        return "['$label']"
    }
}
