// Stand-in for the Ximalaya OAuth SDK: the tokens in the bundle that the Ximalaya app returns.
package authinfo;

import android.os.Bundle;

public class XimalayaAuthResult {
    private final String token;
    private final String refreshToken;
    private final String uid;
    private final long expiresAt;
    private final String deviceId;

    private XimalayaAuthResult(Bundle bundle) {
        token = bundle.getString("access_token", "");
        refreshToken = bundle.getString("refresh_token", "");
        uid = bundle.getString("uid", "");
        expiresAt = bundle.getLong("expires_at");
        deviceId = bundle.getString("device_id", "");
    }

    public static XimalayaAuthResult fromBundle(Bundle bundle) {
        return new XimalayaAuthResult(bundle == null ? new Bundle() : bundle);
    }

    /** A result with an access token. */
    public boolean isSuccess() {
        return !token.isEmpty();
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUid() {
        return uid;
    }

    /** Milliseconds since the epoch. */
    public long getExpiresAt() {
        return expiresAt;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
