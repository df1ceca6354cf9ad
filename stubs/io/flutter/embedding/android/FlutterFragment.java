// Stand-in for the Flutter engine and embedding: the fragment that shows Flutter and attaches its engine to the activity.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    static final String ARG_ENABLE_STATE_RESTORATION = "enable_state_restoration";
    private FlutterEngine flutterEngine;

    /** The host activity configures the engine once it is attached. */
    interface Host {
        void configureFlutterEngine(FlutterEngine flutterEngine);
    }

    /**
     * Flutter has no such factory; its withCachedEngine returns a builder, and that builder's
     * build() makes the fragment.
     */
    public static FlutterFragment createWithCachedEngine(String engineId) {
        FlutterFragment fragment = new FlutterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CACHED_ENGINE_ID, engineId);
        args.putBoolean(ARG_ENABLE_STATE_RESTORATION, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String engineId = requireArguments().getString(ARG_CACHED_ENGINE_ID);
        flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        if (flutterEngine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + engineId + "'");
        }
        flutterEngine.getActivityControlSurface().attachToActivity(requireActivity(), requireActivity().getLifecycle());
        if (requireActivity() instanceof Host) ((Host) requireActivity()).configureFlutterEngine(flutterEngine);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout, unlike Flutter, which puts a FlutterView here that renders the
        // engine, so this stub draws nothing.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDetach() {
        if (flutterEngine != null) {
            if (requireActivity().isChangingConfigurations()) flutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
            else flutterEngine.getActivityControlSurface().detachFromActivity();
        }
        super.onDetach();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
