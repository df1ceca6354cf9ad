// Stand-in for the Ximalaya OAuth SDK: the client's registration that an authorization is asked for.
package authinfo;

import android.content.Context;

public class XimalayaAuthInfo {
    public final Context context;
    public final String appKey;
    public final String packageId;
    public final String redirectUri;
    public final String clientKey;

    public XimalayaAuthInfo(Context context, String appKey, String packageId, String redirectUri, String clientKey) {
        this.context = context;
        this.appKey = appKey;
        this.packageId = packageId;
        this.redirectUri = redirectUri;
        this.clientKey = clientKey;
    }
}
