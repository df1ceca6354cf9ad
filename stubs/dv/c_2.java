// Stand-in for the cloud face-verify SDK (obfuscated names kept): the outcome of one face check.
package dv;

import java.io.Serializable;

public final class c_2 implements Serializable {
    private final boolean success;
    private final b_2 error;
    private final String sign;
    private final String liveRate;
    private final String similarity;
    private final String userImageString;

    public c_2(boolean success, b_2 error, String sign, String liveRate, String similarity, String userImageString) {
        this.success = success;
        this.error = error;
        this.sign = sign;
        this.liveRate = liveRate;
        this.similarity = similarity;
        this.userImageString = userImageString;
    }

    /** The error, null on success. */
    public b_2 a() { return error; }
    /** The liveness rate. */
    public String b() { return liveRate; }
    /** The sign of the result. */
    public String c() { return sign; }
    /** The similarity to the stored face. */
    public String d() { return similarity; }
    /** The user's image, Base64. */
    public String e() { return userImageString; }
    /** Whether the face check passed. */
    public boolean g() { return success; }
}
