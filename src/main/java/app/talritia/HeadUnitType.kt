/*
 * Lists the two head-unit kinds that a car connection can declare support for.
 */
package app.talritia

enum class HeadUnitType {
    A4A, MGU
}
