// Stand-in for the cloud face-verify SDK's hash helper (obfuscated names kept): a hash algorithm.
package sn;

public final class d_2 {
    /** SHA-1, which the SDK's signatures use. */
    public static final d_2 c = new d_2("SHA-1");

    public final String algorithm;

    private d_2(String algorithm) {
        this.algorithm = algorithm;
    }
}
