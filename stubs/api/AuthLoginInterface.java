// Stands in for the Kuwo auth SDK: the login entry point.
package api;

import android.content.Context;

import callback.AuthCallback;

public interface AuthLoginInterface {
    void login(Context context, AuthCallback callback);
}
