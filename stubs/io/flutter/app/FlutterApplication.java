// Stand-in for the Flutter engine and embedding: the Application base class of a Flutter app.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
