package carconnection2

import java.nio.charset.Charset

/**
 * The charset is read once, when this object is first accessed.
 */
object CharsetHolder {
    val charset: Charset = k50.d_2.b
}
