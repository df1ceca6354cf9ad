/*
 * Checks whether the device and installed packages support the digital key, and maps framework
 * result codes to exceptions. checkEnvironment runs its checks in a fixed order: OS level, the
 * Samsung device check, the provider API level, package presence and hardware features. It reports
 * the first failing code once through the callback. The other helpers each answer one question
 * about the app version or the network state.
 */
package evreza;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

public abstract class DkEnvUtils {

    // Maps a framework result code to an exception; 0 means success and yields null.
    public static RuntimeException toException(int i) {
        if (i == 0) {
            return null;
        }
        // The message is only the numeric code, so -13 yields a DkInvalidArgumentException with
        // message "-13".
        String message = String.valueOf(i);
        switch (i) {
            case -14:
                return new EvreZaPermissionException(message);
            case -13:
                return new DkInvalidArgumentException(message);
            case -12:
                return new EvreZaSecurityException(message);
            case -11:
            case -9:
                return new EvreZaAccessException2(message);
            case -10:
                return new EvreZaOperationException(message);
            case -8:
                return new EvreZaAccessException(message);
            case -7:
                return new EvreZaStateException(message);
            case -6:
                return new EvreZaStateException2(message);
            case -5:
                return new EvreZaArgumentException(message);
            case -4:
                return new DkStateException(message);
            case -3:
                return new UnsupportedOperationException(message);
            // Any code without its own case, including positive ones, maps to
            // EvreZaStateException2.
            default:
                return new EvreZaStateException2(message);
        }
    }

    /**
     * Settles on exactly one code and reports it through the callback. Code 0 means available, and
     * any other code marks the result unavailable.
     */
    public static void checkEnvironment(Context context, EnvironmentCheckCallback environmentCheckCallback) {
        int error;
        // API level 33 or higher is required. Older releases get code 10 and no further check.
        if (Build.VERSION.SDK_INT < 33) {
            error = 10;
        } else if (DeviceSecurityChecks.isSamsungDevice()) {
            Integer apiLevel = CarKeyProperties.getApiLevel(context);
            // A null level counts as 1 and passes. Only a reported level below 1, such as 0, gives
            // code 13.
            if ((apiLevel == null ? 1 : apiLevel.intValue()) < 1) {
                error = 13;
            } else {
                PackageManager packageManager = context.getPackageManager();
                boolean isEvrezaExisted = false;
                try {
                    // Only whether the lookup succeeds matters, and the returned info is ignored.
                    // A missing package leaves the flag false, which gives code 12.
                    packageManager.getPackageInfo("com.samsung.android.dkey", 0);
                    isEvrezaExisted = true;
                } catch (PackageManager.NameNotFoundException e) {
                    // digital key app is not installed
                }

                if (isEvrezaExisted) {
                    // The code is 20 only when the device lacks NFC off-host eSE emulation, the
                    // uwb feature and Bluetooth LE. Having any one of the three gives 0.
                    if (!(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_OFF_HOST_CARD_EMULATION_ESE) ||
                        context.getPackageManager().hasSystemFeature("samsung.hardware.uwb")) &&
                        !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        error = 20;
                    } else {
                        error = 0;
                    }
                } else {
                    error = 12;
                }
            }
        } else {
            error = 99;
        }
        // The availability flag is derived from the code, so the two always agree.
        environmentCheckCallback.onResult(new AvailabilityResult((error == 0), error));
    }

    /**
     * Compares the installed package's long version code against a fixed minimum of 100500000.
     */
    public static boolean isUwbAppVersionSupported(Context context) {
        // The value stays -1 when the package is missing, so the check then fails.
        long versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.dkey", 0);
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
        }
        EvreZaLog.logInfo("DkEnvUtils", "isInstalledUwbSupportedEvreZaAppVersion -" + " minimumEvreZaAppVersionCodeForUwb : " + 100500000 + ", installedEvreZaAppVersionCode : " + versionCode);
        // The bound is inclusive: a version code of exactly 100500000 passes.
        return versionCode >= 100500000;
    }

    /**
     * Returns false for a null context, a missing service, no capabilities for the active network,
     * or any exception.
     */
    public static boolean hasNetworkConnection(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            Network activeNetwork = connectivityManager.getActiveNetwork();
            // With no active network, getActiveNetwork returns null and getNetworkCapabilities
            // then gives null, which falls through to false.
            NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork);

            if (capabilities != null) {
                // Any one condition is enough. An unvalidated Wi-Fi link therefore still counts as
                // connected.
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        } catch (Exception e) {
            Log.e("DkEnvUtils", "e: " + e.getMessage());
        }

        return false;
    }
}
