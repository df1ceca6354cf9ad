/*
 * Base for SQL filter builders that fill a shared argument list from a given index.
 */
package query

abstract class WhereClause {
    abstract fun makeWhere(index: Int, args: ArrayList<String>, withWhere: Boolean = true): String
    abstract fun hasWhere(): Boolean
    abstract fun getSql(): String
}
