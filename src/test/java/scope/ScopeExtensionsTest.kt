/*
 * Checks the errors of the scope extensions. A service that is not a scope component fails both
 * requireScope and closeScope. A scope component fails to resolve its lazy scope while no Koin
 * application is started.
 */
package scope

import android.app.Service
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.core.ScopedResolver

/** X3: a service's scope needs the service to be a scope component and the app's container to be started. */
@RunWith(RobolectricTestRunner::class)
class ScopeExtensionsTest {
    /**
     * Open so that ScopedService can add the scope component to a plain service.
     */
    open class PlainService : Service() {
        override fun onBind(intent: Intent?) = null
    }

    class ScopedService : PlainService(), AndroidScopeComponent {
        override val scope = ScopedResolver()
    }

    @Test
    fun scopeNeedsAComponentAndAStartedContainer() {
        assertEquals("Service should implement AndroidScopeComponent", runCatching { PlainService().requireScope() }.exceptionOrNull()?.message)
        assertEquals("Service should implement AndroidScopeComponent", runCatching { PlainService().closeScope() }.exceptionOrNull()?.message)
        assertEquals("KoinApplication has not been started", runCatching { ScopedService().scopeLazy.value }.exceptionOrNull()?.message)
    }
}
