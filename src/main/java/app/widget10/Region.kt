/*
 * Region constants, each carrying a lowercase string code.
 */
package app.widget10

enum class Region(val region: String) {
    CN("cn"),
    HK("hk"),
    ROW("row"),
    KR("kr"),
    NA("na");
}
