// Stands in for the Kuwo auth SDK: the Kuwo app's answer to an authorization: type 1 carries the user's uid and sid, type 2 a token.
package callback;

public final class AuthResult {
    private final int type;
    private final String uid;
    private final String sid;
    private final String token;

    public AuthResult(int type, String uid, String sid, String token) {
        this.type = type;
        this.uid = uid;
        this.sid = sid;
        this.token = token;
    }

    public int getType() { return type; }
    public String getUid() { return uid; }
    public String getSid() { return sid; }
    public String getToken() { return token; }
}
