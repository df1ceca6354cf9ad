package scope

import android.app.Service

import session.core.a_2

 /**
  * Services that do not implement AndroidScopeComponent get an IllegalStateException.
  */
 fun Service.requireScope(): a_2 {
    return when (this) {
        is AndroidScopeComponent -> {
            ua0.a_2.a(this)
            ab0.b_2.a(this)
            // No scope is returned here; this path always ends in an exception
            throw NullPointerException()
        }
        else -> error("Service should implement AndroidScopeComponent")
    }
}

 fun Service.closeScope() {
    when (this) {
        is AndroidScopeComponent -> {
            scope.a()
        }
        else -> error("Service should implement AndroidScopeComponent")
    }
}

/**
 * requireScope runs on first access; since it throws, every access throws again.
 */
val Service.scopeLazy: Lazy<a_2>
    get() = lazy {
        requireScope()
    }
