/*
 * Holds an error flag and its description, sent over the Pigeon channel as a two-element list;
 * fromList reads the same order that toList writes.
 */
package com.torvatec.alexaincar.flutterplugin.bridge

data class ErrorResult (
  val hasError: Boolean,
  val errorDescription: String

) {
  fun toList(): List<Any?> {
    return listOf<Any?>(
      hasError,
      errorDescription,
    )
  }

  companion object {
    fun fromList(__pigeon_list: List<Any?>): ErrorResult {
      val hasError = __pigeon_list[0] as Boolean
      val errorDescription = __pigeon_list[1] as String
      return ErrorResult(hasError, errorDescription)
    }
  }
}
