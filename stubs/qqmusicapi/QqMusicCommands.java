// Stand-in for the QQ Music OpenAPI SDK's commands: each opens the music app with a deep link, as the SDK does.
package qqmusicapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class QqMusicCommands {
    private static final String PACKAGE = "com.tencent.qqmusic";
    private static String platform = "phone";

    private QqMusicCommands() {
    }

    public static void init(String platformType) {
        platform = platformType;
    }

    /** Asks the music app to verify the caller; it answers through the callback URL with cmd=verify. */
    public static void verifyCallerIdentity(Context context, String appId, String packageName, String encryptString, String callbackUrl) {
        open(context, Uri.parse("qqmusic://qq.com/other/openapi?cmd=verify").buildUpon()
                .appendQueryParameter("appId", appId).appendQueryParameter("packageName", packageName)
                .appendQueryParameter("encryptString", encryptString).appendQueryParameter("callbackUrl", callbackUrl)
                .appendQueryParameter("platform", platform).build());
    }

    public static void startQqMusicProcess(Context context, String packageName) {
        open(context, Uri.parse("qqmusic://qq.com/other/openapi?cmd=start").buildUpon()
                .appendQueryParameter("packageName", packageName).build());
    }

    /** Opens the music app, which returns through the callback URL with cmd=open. */
    public static void openQqMusic(Context context, String callbackUrl) {
        open(context, Uri.parse("qqmusic://qq.com/other/openapi?cmd=open").buildUpon()
                .appendQueryParameter("callbackUrl", callbackUrl).build());
    }

    private static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // The music app is not installed.
        }
    }
}
