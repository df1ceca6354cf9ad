/*
 * Tells whether a Java member is an interface method with the signature of toString(), hashCode()
 * or equals(Object).
 */
package objectmethods

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod

private fun hasObjectParameter(method: JavaMethod): Boolean {
    // Only a first parameter whose classifier type resolves to java.lang.Object counts, so
    // equals(String), or a primitive or array parameter, gives false.
    val type = method.valueParameters.firstOrNull()?.type as? JavaClassifierType ?: return false
    val classifier = type.classifier
    return classifier is JavaClass && classifier.fqName?.asString() == "java.lang.Object"
}

private fun isObjectMethod(method: JavaMethod) =
    when (method.name.asString()) {
        "toString", "hashCode" -> method.valueParameters.isEmpty()
        "equals" -> method.valueParameters.size == 1 && hasObjectParameter(method)
        else -> false
    }

/**
 * The interface check comes first, so methods of classes always give false. Names are matched
 * exactly, and hashCode(int) fails the empty-parameter test.
 */
fun JavaMember.isOverridingObjectMethod() = containingClass.isInterface && this is JavaMethod && isObjectMethod(this)
