package app.dkf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.nfc.NfcAdapter;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class DkfUtils {

    public static final String TSM_PACKAGE_NAME = "com.miui.tsmclient";

    public static final Integer TSM_MIN_VERSION = 1220;

    /**
     * Copies a Parcelable object using parcel serialization.
     *
     * @param source  The source Parcelable to copy.
     * @param creator The CREATOR instance used to create the Parcelable.
     * @return A copy of the source Parcelable.
     */
    public static <T extends Parcelable> T copyParcelable(Parcelable source, Parcelable.Creator<T> creator) {
        if (source == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        source.writeToParcel(p, 0);
        // Writing leaves the position at the end of the parcel; without this rewind the creator
        // would read from there instead of the start.
        p.setDataPosition(0);
        T copy = creator.createFromParcel(p);
        // Returns the parcel to the shared pool, so p must not be used after this.
        p.recycle();
        return copy;
    }

    /**
     * Checks if the Digital Key Framework (DKF) is supported on the device.
     *
     * @param context The context used to access system services.
     * @return True if DKF is supported, false otherwise.
     */
    public static boolean isDkfSupported(Context context) {
        boolean isTsmVersionReady = isServiceResolvable(context, "com.miui.tsmclient.evreza.ccc.api.action.DKF_SERVICE", TSM_PACKAGE_NAME);
        boolean isEvrezaVersionReady = isServiceResolvable(context, "org.solrafen.android.evreza.action.service", "com.xiaomi.digitalkey");
        boolean isEvrezaReady = isPackageVersionAtLeast(context, "com.xiaomi.digitalkey", 0);
        // All three checks must pass: both service actions must resolve in their packages, and the
        // version check must succeed.
        return isTsmVersionReady && isEvrezaVersionReady && isEvrezaReady;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the capabilities are null and the method returns false.
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capabilities != null) {
            // VALIDATED means the system's connectivity check succeeded, not just that a link
            // exists.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return false;
    }

    /**
     * Returns true if the device has NFC hardware and it is on.
     */
    public static boolean isNfcEnabled(Context context) {
        boolean isState = false;
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        try {
            // getAdapterState is not public, so it is reached by reflection. Any failure,
            // including a null adapter on a device without NFC, is logged and reported as false.
            Method getAdapterState = nfcAdapter.getClass().getDeclaredMethod("getAdapterState");
            getAdapterState.setAccessible(true);
            Integer state = (Integer) getAdapterState.invoke(nfcAdapter);
            isState = state == NfcAdapter.STATE_ON;
        } catch (Exception e) {
            DkfLog.error("DKFUtils", "NfcAdapter getAdapterState, " + e);
        }
        return isState;
    }


    private static boolean isServiceResolvable(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        // Null when no service in that package handles the action.
        return context.getPackageManager().resolveService(intent, 0) != null;
    }


    public static boolean isPackageVersionAtLeast(Context context, String packageName, Integer version) {
        // A missing package or any lookup error leaves versionCode at 0. The check then passes
        // only when version is 0 or below.
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = (int) pInfo.getLongVersionCode();
        } catch (Exception e) {
            DkfLog.error("DKFUtils", "getTsmVersionCode:" + + versionCode + ", " + e);
        }
        return versionCode >= version;
    }
}
