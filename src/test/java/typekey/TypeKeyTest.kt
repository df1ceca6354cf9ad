package typekey

import app.util.reflect.classOf
import app.util.reflect.toDebugString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** X3: type keys compare by the type's name; a value's scope id is its class name and hash. */
class TypeKeyTest {
    @Test
    fun keysOfOneTypeAreEqualAndNamedByIt() {
        val key = TypeKey(String::class)
        assertEquals(key, "x".classOf())
        assertEquals(key.hashCode(), TypeKey(String::class).hashCode())
        assertNotEquals(key, TypeKey(Int::class))
        assertEquals("q:'java.lang.String'", key.toString())
        val value = Any()
        assertEquals("java.lang.Object@" + value.hashCode(), value.toDebugString())
    }
}
