/*
 * Holds fixed lists of five integer scan codes and two scan type names and returns them as lists.
 */
package scan

object ScanCodes {

    private val scanCodes = listOf( 1000 , 1001 , 1003 , 1004 , 1005 )

    private val scanTypes = listOf(
        "vinScan" ,
        "idScan"
    )

    fun getScanTypes(): List<String> {
        return scanTypes
    }

    fun getScanCodes(): List<Int> {
        return scanCodes
    }

}
