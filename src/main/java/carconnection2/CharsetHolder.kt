/*
 * Exposes one shared Charset, fixed to UTF-8, as a singleton.
 */
package carconnection2

import java.nio.charset.Charset

object CharsetHolder {
    val charset: Charset = Charsets.UTF_8
}
