package device.support

import dorrodor.DorroDorLogs

/**
 * Shares the DorroDorLogs logger, so manufacturer messages land in the same output.
 */
object ManufacturerLogs {
  val logger = DorroDorLogs.logger
}
