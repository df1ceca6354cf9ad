// Stand-in for the cloud face-verify SDK's hash helper (obfuscated names kept): hashes text to hex.
package tn;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    /** The lower-case hex of the hash of the text's UTF-8 bytes. */
    public StringBuilder a(CharSequence text, sn.d_2 algorithm) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm.algorithm)
                    .digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : hash) out.append(String.format("%02x", b));
            return out;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
