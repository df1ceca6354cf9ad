// Stand-in for the analytics SDK's instrumentation hooks (ClickTrackHelper): the calls that this app makes, tracking nothing.
package tracking;

import java.net.URLConnection;

public final class ClickTrackHelper {
    private ClickTrackHelper() {
    }

    /** The SDK would time the connection for its network statistics; here the connection goes on untouched. */
    public static void trackConnection(URLConnection connection) {
    }
}
