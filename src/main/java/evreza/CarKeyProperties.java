/*
 * Asks a content provider for an API level through ContentResolver.call and returns it. It returns
 * null when no bundle comes back or the call throws, and logs each of those outcomes.
 */
package evreza;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public abstract class CarKeyProperties {
    public static final Uri PROPERTIES_URI = Uri.parse("content://com.samsung.android.carkey.properties");
    public static final String TAG = CarKeyProperties.class.getSimpleName();

    public static Integer getApiLevel(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        try {
            Bundle bundle = contentResolver.call(PROPERTIES_URI,
                "method_get_value", "api_level", null);
            // getInt returns 0 when the key is absent, so a non-null bundle always gives a
            // non-null value. Only a null bundle reaches the log below.
            Integer value = (bundle == null) ? null : bundle.getInt("value");
            if (value == null) {
                EvreZaLog.logInfo(TAG, "CCC EvreZa application is not supported");
            }
            return value;
        } catch (Exception e) {
            // Any exception from the call lands here, for example when no provider serves that
            // URI.
            EvreZaLog.logInfo(TAG, "CCC EvreZa application is not installed");
            return null;
        }
    }
}
