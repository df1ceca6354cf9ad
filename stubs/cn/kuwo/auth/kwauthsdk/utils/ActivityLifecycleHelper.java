// Stands in for the Kuwo auth SDK: tells listeners when an activity of the app resumes.
package cn.kuwo.auth.kwauthsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityLifecycleHelper {
    public interface ResumeListener {
        void onActivityResumed(Activity activity);
    }

    private static final List<ResumeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean registered;

    private ActivityLifecycleHelper() {}

    public static synchronized void addListener(ResumeListener listener) {
        LISTENERS.add(listener);
        if (!registered) {
            Application app = currentApplication();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(new Callbacks());
                registered = true;
            }
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity activity) {
            for (ResumeListener l : LISTENERS) l.onActivityResumed(activity);
        }
        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
