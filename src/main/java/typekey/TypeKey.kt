/*
 * Wraps a KClass as a Qualifier whose equality, hash and string form all depend only on the type's
 * resolved name.
 */
package typekey

import app.typenames.nameOf
import kotlin.reflect.KClass

public class TypeKey(private val type: KClass<*>) : Qualifier {

    public val typeName: String = type.nameOf()

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || TypeKey::class.java != other.javaClass)
            return false

        val typeKey = other as TypeKey

        // Names are compared rather than KClass objects, so any two keys whose type resolves to
        // the same name count as one key.
        return typeName == typeKey.typeName
    }

    override fun hashCode(): Int {
        return typeName.hashCode()
    }

    override fun toString(): String {
        return "q:'$typeName'"
    }

}
