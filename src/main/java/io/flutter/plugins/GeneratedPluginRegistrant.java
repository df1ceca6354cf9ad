package io.flutter.plugins;

import android.util.Log;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the Flutter plugins of this app with an engine, each once; MainApplication calls it when the
 * plugins may be loaded.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new app.carconnection2.CarConnectionPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin carconnection_evo, app.carconnection2.CarConnectionPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new plugin.editvideo.EditVideoPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_video_edit_plugin, plugin.editvideo.EditVideoPlugin", e);
    }
  }
}
