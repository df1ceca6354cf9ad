// Stand-in for the Flutter engine and embedding: a FragmentActivity that shows Flutter on a cached engine.
package io.flutter.embedding.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Adds a FlutterFragment on the engine that FlutterEngineCache holds under getCachedEngineId(); the fragment
 * attaches this activity to the engine's plugins and calls configureFlutterEngine. Activity results, permission
 * results and new intents go on to the plugins' listeners.
 */
public class FlutterFragmentActivity extends FragmentActivity implements FlutterFragment.Host {
    private static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";
    private static final int FRAGMENT_CONTAINER_ID = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(FRAGMENT_CONTAINER_ID);
        setContentView(container);
        if (getSupportFragmentManager().findFragmentByTag(TAG_FLUTTER_FRAGMENT) == null) {
            // When the intent has no cached_engine_id extra, the fragment's onAttach finds no
            // engine and throws (unless one was put under a null id), unlike Flutter, whose
            // activity then gives the fragment a new engine.
            getSupportFragmentManager().beginTransaction()
                    .add(FRAGMENT_CONTAINER_ID, FlutterFragment.createWithCachedEngine(getCachedEngineId()), TAG_FLUTTER_FRAGMENT)
                    .commit();
        }
    }

    public String getCachedEngineId() {
        return getIntent().getStringExtra(FlutterFragment.ARG_CACHED_ENGINE_ID);
    }

    /**
     * Ignores the destroy_engine_with_activity extra, unlike Flutter, which reads it from the
     * intent.
     */
    public boolean shouldDestroyEngineWithHost() {
        return getCachedEngineId() == null;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {}

    protected FlutterEngine getFlutterEngine() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FLUTTER_FRAGMENT);
        return fragment instanceof FlutterFragment ? ((FlutterFragment) fragment).getFlutterEngine() : null;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) engine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) engine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) engine.getActivityControlSurface().onNewIntent(intent);
    }
}
