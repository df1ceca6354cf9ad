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
      flutterEngine.getPlugins().add(new com.ralvirex.tencent_geolocator.TencentGeolocatorPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin tencent_geolocator, com.ralvirex.tencent_geolocator.TencentGeolocatorPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.face_live.FaceLivePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin face_live, com.example.face_live.FaceLivePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.idscan.IdScanPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin is_ocr_plugin, app.idscan.IdScanPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.photowall.CnPhotoWallPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_photo_wall, app.photowall.CnPhotoWallPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new mapview.MapViewPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin tencent_map, mapview.MapViewPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.plugin.EvreZaPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin remote_3d_view, app.plugin.EvreZaPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new plugin.editvideo.EditVideoPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_video_edit_plugin, plugin.editvideo.EditVideoPlugin", e);
    }
  }
}
