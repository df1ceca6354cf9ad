package sdipcore

/**
 * Brand from the BRAND TXT value of the SDIP core.
 */
enum class Brand { BMW, MINI, ROLLS_ROYCE }
