// Stand-in for the Flutter engine and embedding: an engine with no Dart VM; Dart's side of each channel is a loopback.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LocalizationChannel;
import io.flutter.embedding.engine.systemchannels.SettingsChannel;
import io.flutter.plugin.platform.PlatformViewRegistryImpl;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistryImpl platformViewRegistry = new PlatformViewRegistryImpl();
    private final FlutterEngineConnectionRegistry plugins;
    private final LocalizationChannel localizationChannel = new LocalizationChannel(dartExecutor);
    private final SettingsChannel settingsChannel = new SettingsChannel(dartExecutor);

    public FlutterEngine(Context context) {
        this(context, null, true);
    }

    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
        plugins = new FlutterEngineConnectionRegistry(
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this, dartExecutor, platformViewRegistry));
        if (automaticallyRegisterPlugins) {
            // A missing or failing GeneratedPluginRegistrant makes this constructor throw, unlike
            // Flutter, which logs the error and goes on without those plugins.
            try {
                Class.forName("io.flutter.plugins.GeneratedPluginRegistrant").getMethod("registerWith", FlutterEngine.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("GeneratedPluginRegistrant.registerWith failed", e);
            }
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** The plugins as the activity host drives them (attach, detach, results). */
    public FlutterEngineConnectionRegistry getActivityControlSurface() {
        return plugins;
    }

    public PlatformViewRegistryImpl getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public LocalizationChannel getLocalizationChannel() {
        return localizationChannel;
    }

    public SettingsChannel getSettingsChannel() {
        return settingsChannel;
    }
}
