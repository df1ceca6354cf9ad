/*
 * Checks isOverridingObjectMethod on reflected Java types: the annotation interface's equals,
 * hashCode and toString qualify, and its annotationType does not.
 */
package objectmethods

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaClass
import org.junit.Assert.assertEquals
import org.junit.Test

/** X3: which interface methods re-declare Object's toString, hashCode or equals(Object). */
class ObjectOverridesTest {
    @Test
    fun onlyInterfaceMembersWithObjectsSignatureQualify() {
        val overriding = ReflectJavaClass(java.lang.annotation.Annotation::class.java).methods.filter { it.isOverridingObjectMethod() }
            .map { it.name.asString() }.sorted()
        assertEquals(listOf("equals", "hashCode", "toString"), overriding)
        // AbstractList declares equals and hashCode, yet none of its methods qualify, since it is
        // a class and not an interface.
        assertEquals(false, ReflectJavaClass(java.util.AbstractList::class.java).methods.any { it.isOverridingObjectMethod() })
    }
}
