// Stand-in for the QQ Music app's OpenAPI AIDL interface (the service that the music app exports).
package qqmusicapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface QqMusicApi extends IInterface {
    Bundle execute(String action, Bundle params);

    void executeAsync(String action, Bundle params, QqMusicApiCallback callback);

    /** What the service implements; a client gets it back from the binder it is bound to. */
    abstract class Stub extends Binder implements QqMusicApi {
        static final String DESCRIPTOR = "qqmusicapi.QqMusicApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static QqMusicApi asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof QqMusicApi ? (QqMusicApi) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
