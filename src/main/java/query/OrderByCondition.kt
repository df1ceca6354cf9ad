/*
 * Builds an SQL ordering term from a key and a direction.
 */
package query

data class OrderByCondition (
    private val key: String,
    private val asc: Boolean
) {
    fun toSql(): String {
        val sort = if(this.asc) "asc" else "desc"
        // For example, key "date" with asc false gives "date desc".
        return "${this.key} ${sort}"
    }

    override fun toString(): String = "OrderByCond(key=$key, asc=$asc)"
}
