/*
 * Two static device probes. isRooted reports whether any path in a fixed list exists.
 * isSamsungDevice looks for two platform fields on Build.VERSION and then for two vendor classes
 * by reflection, stopping at the first marker found. Neither method caches its answer, so each
 * call repeats the file or reflection lookups.
 */
package evreza;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

public abstract class DeviceSecurityChecks {

    /**
     * Paths probed in array order by isRooted; finding any one of them is enough to report true.
     */
    public static final String[] suPaths = {
            "/su",
            "/su/bin/su",
            "sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd",
            "/system/bin/conbb",
            "/system/xbin/conbb"
    };

    public static boolean isRooted() {

        boolean rooted = false;

        // Stops at the first existing path; with an empty array the method would return false.
        for (String path : suPaths) {
            if (new File(path).exists()) {
                rooted = true;
                break;
            }
        }

        return rooted;
    }

    /**
     * Checks up to four markers in order: fields SEM_PLATFORM_INT and SEM_INT, then the CscFeature
     * and SemEmergencyManager classes. The first one found yields true, and each miss is only
     * logged at debug level.
     */
    public static boolean isSamsungDevice() {
        Field field = null;
        Class<?> cls = null;
        boolean isSamsung = false;
        try {
            // getField finds only public fields, including inherited ones; a miss throws
            // NoSuchFieldException, which is logged and leaves field null.
            field = Build.VERSION.class.getField("SEM_PLATFORM_INT");
        } catch (NoSuchFieldException | SecurityException ex) {
            Log.d("g1", "Cannot load field: " + ex.getMessage());
        }

        if (field == null) {
            try {
                field = Build.VERSION.class.getField("SEM_INT");
            } catch (NoSuchFieldException | SecurityException ex) {
                Log.d("g1", "Cannot load field: " + ex.getMessage());
            }

            if (field == null) {
                isSamsung = false;
            } else {
                isSamsung = true;
            }
        } else {
            isSamsung = true;
        }

        // The class lookups run only when neither field exists. LinkageError is caught as well, so
        // a class that is present but fails to link or initialise counts as absent instead of
        // ending the check with an error.
        if (!isSamsung) {
            try {
                cls = Class.forName("com.sec.android.app.CscFeature");
            } catch (ClassNotFoundException | LinkageError ex) {
                Log.d("g1", "Cannot load class: com.sec.android.app.CscFeature : " + ex.getMessage());
            }

            if (cls != null) {
                isSamsung = true;
            } else {
                try {
                    cls = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
                } catch (ClassNotFoundException | LinkageError ex) {
                    Log.d("g1", "Cannot load class: com.samsung.android.emergencymode.SemEmergencyManager : " + ex.getMessage());
                }
                isSamsung = cls != null;
            }
        }
        return isSamsung;
    }

}
