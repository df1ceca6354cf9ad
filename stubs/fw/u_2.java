// Stand-in for the cloud face-verify SDK's HTTP helper (obfuscated names kept): an OkHttp client with its settings.
package fw;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

public final class u_2 {
    OkHttpClient client = new OkHttpClient();
    s_2.f level = s_2.f.NONE;

    /** The settings of this client. */
    public u_2 d() {
        return this;
    }

    /** Connect, read and write time-outs in seconds. */
    public u_2 E(long connect, long read, long write) {
        client = client.newBuilder().connectTimeout(connect, TimeUnit.SECONDS).readTimeout(read, TimeUnit.SECONDS)
                .writeTimeout(write, TimeUnit.SECONDS).build();
        return this;
    }

    public u_2 A(s_2.f level) {
        this.level = level;
        return this;
    }

    /** A GET request to the URL. */
    public v_2.b_2 e(String url) {
        return new v_2.b_2(this, url, null);
    }

    /** A POST request of a JSON body to the URL. */
    public v_2.b_2 f(String url, String json) {
        return new v_2.b_2(this, url, json);
    }
}
