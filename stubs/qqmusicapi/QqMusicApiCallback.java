// Stand-in for the QQ Music app's OpenAPI AIDL callback interface.
package qqmusicapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface QqMusicApiCallback extends IInterface {
    void onReturn(Bundle bundle);

    abstract class Stub extends Binder implements QqMusicApiCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
