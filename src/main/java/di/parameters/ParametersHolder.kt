/*
 * Holds the passed list itself rather than a copy, so add and getValues operate on the caller's
 * list.
 */
package di.parameters

open class ParametersHolder(
    _values: MutableList<Any> = arrayListOf(),
    private val useIndexedValues: Boolean? = null
) {

    private val values = _values

    fun add(value: Any): ParametersHolder {
        values.add(value)
        return this
    }

    fun getValues(): List<Any> = values

    override fun toString(): String = "DefinitionParameters$values"
}
