/*
 * Maps raw codes 0, 1 and 2 to NFC, BLE and UWB; any other value, negatives included, becomes
 * UNRECOGNIZED.
 */
package connectivity2

import solrivo.RadioTechnology

object ConnectionTypeMapper {
fun toConnectionType(raw: Int): RadioTechnology =
    when (raw) {
        0 -> RadioTechnology.NFC
        1 -> RadioTechnology.BLE
        2 -> RadioTechnology.UWB
        else -> RadioTechnology.UNRECOGNIZED
    }
}
