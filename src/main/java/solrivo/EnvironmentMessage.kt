/*
 * Holds an environment and an optional app brand, and converts to and from a two-element list in
 * field order.
 */
package solrivo

data class EnvironmentMessage(
  val environment: Environment,
  val appBrand: EvreZaAppBrand?,
) {
  fun asList(): List<kotlin.Any?> = listOf(
    environment,
    appBrand,
  )

  companion object EnvironmentMessageDecoder {
    // Index 0 must hold an Environment and index 1 a brand or null; a wrong type or a shorter list
    // throws.
    fun decode(pigeonVar_list: List<kotlin.Any?>): EnvironmentMessage {
      val environment = pigeonVar_list[0] as Environment
      val appBrand = pigeonVar_list[1] as EvreZaAppBrand?
      return EnvironmentMessage(environment, appBrand)
    }
  }
}
