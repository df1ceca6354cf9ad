package network

private val IPV4 = Regex("""^((25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)\.){3}(25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)$""")
private val IPV6 = Regex("""^[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*(%.+)?$""")

/**
 * True when the string is a literal IPv4 or IPv6 address rather than a host name.
 */
fun String.isIpAddress(): Boolean = IPV4.matches(this) || IPV6.matches(this)
