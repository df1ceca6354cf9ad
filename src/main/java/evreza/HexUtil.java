/*
 * Converts bytes to lowercase hex, two characters per byte. Masking with 255 keeps negative bytes
 * in range, so byte -1 gives "ff" and byte 10 gives "0a". An empty array gives an empty string.
 */
package evreza;

import java.nio.charset.StandardCharsets;

public abstract class HexUtil {
    public static final byte[] hexDigits = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    public static String toHex(final byte[] bytes) {
        byte[] buffer = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            int v = bytes[i] & 255;
            buffer[i * 2] = hexDigits[v >>> 4];
            buffer[i * 2 + 1] = hexDigits[v & 15];
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }
}
