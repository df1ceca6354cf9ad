/*
 * Adds each plugin to the engine's plugin registry in a fixed order, each inside its own try
 * block. A plugin whose constructor or attachment throws is logged under its package name and
 * class, and the remaining plugins are still added. Only Exception is caught, so an Error still
 * ends the method early.
 */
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
  /**
   * Every failure below is logged under this tag at error level.
   */
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Each add attaches the plugin to the given engine at once, so its onAttachedToEngine runs
   * inside the try.
   */
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    // One try per plugin: without it, the first failing plugin would leave all later ones
    // unregistered.
    try {
      flutterEngine.getPlugins().add(new bridge2.CarConnectionPlugin());
    } catch (Exception e) {
      // Each message names the plugin package first and the plugin class second, so a failure can
      // be traced from either side.
      Log.e(TAG, "Error registering plugin car_connection, bridge2.CarConnectionPlugin", e);
    }
    try {
      // A second CarConnectionPlugin from another package; both are added, since they are
      // different classes.
      flutterEngine.getPlugins().add(new app.carconnection2.CarConnectionPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin carconnection_evo, app.carconnection2.CarConnectionPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.recorder.CytaToPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin sde_mybmw_extensions, app.recorder.CytaToPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new plugin.editvideo.EditVideoPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_video_edit_plugin, plugin.editvideo.EditVideoPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.plugin2.DownloaderPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin downloader, app.plugin2.DownloaderPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.encryptor.MobileEncryptorPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin mobile_connected_encryptor, app.encryptor.MobileEncryptorPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.shortcut.NativeQuickActionPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin native_quick_action_flutter_plugin, app.shortcut.NativeQuickActionPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new plugin.SiriPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_siri_plugin, plugin.SiriPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new dalnotor.DalnoTorPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin send_to_car_flutter_plugin, dalnotor.DalnoTorPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new share.plugin.SharedDataPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin shared_data, share.plugin.SharedDataPlugin", e);
    }
    try {
      // The logging plugin is added after ten others, so those cannot rely on it being attached
      // during their own attach.
      flutterEngine.getPlugins().add(new flutter.logging.NativeLoggingPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin native_logging, flutter.logging.NativeLoggingPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new plugin.filesystem.CnFileSystemAccessPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_file_system_access_plugin, plugin.filesystem.CnFileSystemAccessPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new app.ximalaya.XimalayaPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_ximalya_plugin, app.ximalaya.XimalayaPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new crypto.QqMusicPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_qq_music_plugin, crypto.QqMusicPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new ralronor.RalroNor());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin cn_push, ralronor.RalroNor", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.torvatec.alexaincar.flutterplugin.AlexaInCarPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin alexa_in_car, com.torvatec.alexaincar.flutterplugin.AlexaInCarPlugin", e);
    }
    try {
      // syrivan also supplies the EvreZaData type that evreza.EvreZaData aliases.
      flutterEngine.getPlugins().add(new syrivan.EvreZaPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin smacc, syrivan.EvreZaPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.ralvirex.tencent_geolocator.TencentGeolocatorPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin tencent_geolocator, com.ralvirex.tencent_geolocator.TencentGeolocatorPlugin", e);
    }
    try {
      // A new plugin needs its own try block and log line to keep its failures from stopping the
      // others.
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
      // A different class from syrivan.EvreZaPlugin despite the same simple name; both are
      // registered.
      flutterEngine.getPlugins().add(new app.plugin.EvreZaPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin remote_3d_view, app.plugin.EvreZaPlugin", e);
    }
    try {
      // The last plugin added; a failure here still leaves every earlier plugin registered.
      flutterEngine.getPlugins().add(new com.torvatec.native_extension_flutter_plugin.NativeExtensionFlutterPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin native_extension_flutter_plugin, com.torvatec.native_extension_flutter_plugin.NativeExtensionFlutterPlugin", e);
    }
  }
}
