/*
 * Contract that maps one Int to another through transform.
 */
package app.widget10

interface IntTransform {
    fun transform(mesHost: Int): Int
}
