// Stand-in for the cloud face-verify SDK's HTTP helper (obfuscated names kept): what a request logs.
package fw;

public final class s_2 {
    private s_2() {
    }

    /** Log level: NONE logs nothing, BODY logs requests and responses with their bodies. */
    public enum f {
        NONE, BODY
    }
}
