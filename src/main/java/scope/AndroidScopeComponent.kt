/*
 * Lets a service expose the ScopedResolver that scope extensions read.
 */
package scope

import session.core.ScopedResolver

interface AndroidScopeComponent {
    val scope: ScopedResolver
}
