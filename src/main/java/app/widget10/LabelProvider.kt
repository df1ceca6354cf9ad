/*
 * Contract that supplies a single display label string.
 */
package app.widget10

interface LabelProvider {
    fun label(): String
}
