package fragment.scope

import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scope.AndroidScopeComponent
import session.core.ScopedResolver

/** X3: a fragment's scope needs the fragment to be a scope component and the app's container to be started. */
@RunWith(RobolectricTestRunner::class)
class FragmentScopeTest {
    class ScopedFragment : Fragment(), AndroidScopeComponent {
        override val scope = ScopedResolver()
    }

    @Test
    fun scopeNeedsAComponentAndAStartedContainer() {
        assertEquals("Fragment should implement AndroidScopeComponent", runCatching { Fragment().getAndroidScope(true) }.exceptionOrNull()?.message)
        assertEquals("KoinApplication has not been started", runCatching { ScopedFragment().getLazyAndroidScope().value }.exceptionOrNull()?.message)
    }
}
