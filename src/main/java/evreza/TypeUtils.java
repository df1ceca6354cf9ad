/*
 * Converts between big-endian byte pairs and Java short values.
 */
package evreza;

import java.nio.ByteBuffer;

public abstract class TypeUtils {
    /**
     * Accepts arrays of length 1 or 2 with the first byte high: {0x01, 0x02} gives 258 and {0x7F}
     * gives 127. Null, empty or longer arrays are logged and return -1, the same value that {0xFF,
     * 0xFF} yields.
     */
    public static short bytesToShort(byte[] param) {
        if (param == null) {
            EvreZaLog.logError("TypeUtils", "[byteArrayToShort] null param");
            return -1;
        }

        int n = param.length;
        int n1 = 0;
        if (n != 0) {
            n = param.length;
            if (n <= 2) {
                n = param.length;
                n1 = n;
                short s = (short) (param[0] & 0xFF);
                if (n1 == 2) {
                    return (short) ((s << 8) + (param[1] & 0xFF));
                }

                return s;
            }
        }

        EvreZaLog.logError("TypeUtils", "[byteArrayToShort] invalid array length: " + param.length);
        return -1;
    }

    /**
     * Only the low 16 bits of n are kept, written big-endian: 258 gives {0x01, 0x02}, and 65538
     * gives {0x00, 0x02}.
     */
    public static byte[] shortToBytes(int n) {
        ByteBuffer wrap = ByteBuffer.allocate(2);
        wrap.putShort((short) n);
        return wrap.array();
    }
}
