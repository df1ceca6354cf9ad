// Stand-in for the Ximalaya OAuth SDK's manager: asks the Ximalaya app to authorize, and reads its answer.
package authmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import authexception.XimalayaApiException;
import authexception.XimalayaException;
import authinfo.XimalayaAuthInfo;
import authlistener.XimalayaAuthListener;

public class XimalayaAuthManager {
    public static final int REQUEST_CODE = 4096;
    private final Activity activity;
    private final XimalayaAuthInfo authInfo;
    private XimalayaAuthListener listener;

    public XimalayaAuthManager(Activity activity, XimalayaAuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** Opens the Ximalaya app's authorization for a result under {@link #REQUEST_CODE}. */
    public void authorize(XimalayaAuthListener listener) {
        this.listener = listener;
        if (activity == null) {
            listener.onException(new XimalayaException("no activity to authorize from"));
            return;
        }
        Intent intent = new Intent("com.ximalaya.ting.android.action.AUTHORIZE").setPackage("com.ximalaya.ting.android")
                .putExtra("app_key", authInfo.appKey).putExtra("package_id", authInfo.packageId)
                .putExtra("redirect_uri", authInfo.redirectUri);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            listener.onException(new XimalayaException("ximalaya app not found"));
        }
    }

    /** The Ximalaya app's answer: tokens, an error code, or a cancel. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error_code")) {
            listener.onException(new XimalayaApiException(data.getIntExtra("error_code", 0), data.getStringExtra("error_desc")));
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}
