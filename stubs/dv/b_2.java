// Stand-in for the cloud face-verify SDK (obfuscated names kept): an error with its domain, code, text and reason.
package dv;

import java.io.Serializable;

public final class b_2 implements Serializable {
    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public b_2(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    /** The error code. */
    public String a() { return code; }
    /** The description. */
    public String b() { return desc; }
    /** The domain, e.g. WBFaceErrorDomainParams. */
    public String c() { return domain; }
    /** The reason. */
    public String d() { return reason; }
}
