// Stand-in for the cloud face-verify SDK (obfuscated names kept): starts the SDK and the face check. The camera and
// the vendor's face server are not rebuilt: a device with a front camera passes the check for the given order.
package bv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.io.Serializable;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final Handler main = new Handler(Looper.getMainLooper());
    private a_2 input;

    /** The input of one face check. */
    public static final class a_2 implements Serializable {
        public final String faceId, orderNo, appId, version, nonce, userId, sign, keyLicence;
        public final fv.a_2.a_3 mode;

        public a_2(String faceId, String orderNo, String appId, String version, String nonce, String userId, String sign,
                fv.a_2.a_3 mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }

    public static b_2 a() {
        return INSTANCE;
    }

    /** Logs in with the input under "inputData"; an empty required value fails in the params domain. */
    public void b(Context context, Bundle data, cv.a_2 listener) {
        Object in = data == null ? null : data.getSerializable("inputData");
        String missing = null;
        if (!(in instanceof a_2)) {
            missing = "inputData";
        } else {
            a_2 i = (a_2) in;
            String[][] required = {{"faceId", i.faceId}, {"orderNo", i.orderNo}, {"appId", i.appId}, {"nonce", i.nonce},
                    {"userId", i.userId}, {"sign", i.sign}, {"licence", i.keyLicence}};
            for (String[] r : required) {
                if (r[1] == null || r[1].isEmpty()) {
                    missing = r[0];
                    break;
                }
            }
        }
        final String m = missing;
        main.post(() -> {
            if (m != null) {
                listener.onLoginFailed(new dv.b_2("WBFaceErrorDomainParams", "11000", m + " is empty", "params " + m));
            } else {
                input = (a_2) in;
                listener.onLoginSuccess();
            }
        });
    }

    /** Runs the face check of the logged-in input. */
    public void c(Context context, cv.b_2 listener) {
        a_2 in = input;
        boolean camera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        main.post(() -> {
            if (in == null) {
                listener.onFinish(new dv.c_2(false, new dv.b_2("WBFaceErrorDomainParams", "11001", "not logged in",
                        "login first"), null, null, null, null));
            } else if (!camera) {
                listener.onFinish(new dv.c_2(false, new dv.b_2("WBFaceErrorDomainNativeProcess", "41002",
                        "no front camera", "the device has no front camera"), null, null, null, null));
            } else {
                listener.onFinish(new dv.c_2(true, null, in.sign, "", "", ""));
            }
        });
    }
}
