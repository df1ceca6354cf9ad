package scope

import session.core.a_2

/**
 * Services implement this so the scope extensions can reach their scope.
 */
interface AndroidScopeComponent {
    val scope: a_2
}
