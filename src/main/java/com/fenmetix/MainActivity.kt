/*
 * Hosts the Flutter UI on the engine that MainApplication pre-warms and caches, and links native
 * code and Dart through two method channels. The splash screen stays up while the application's
 * dismissed flag is false. Dart clears that flag by calling dismissSplashScreen on the splash
 * channel. Window focus changes are pushed to Dart on the incident channel. When plugins are
 * deferred until legal acceptance, configureFlutterEngine adds the legal-required plugins before
 * it wires the splash handler.
 */
package com.fenmetix

import android.content.Intent
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.startup.NativeBootLogger

class MainActivity : FlutterFragmentActivity() {
    
    private val splashChannelName = "splash_screen"
    private val appIncidentChannelName = "app_incident"
    
    private fun getMainApplication(): MainApplication =
        application as MainApplication
    
    /** Keeps the splash screen until Flutter signals dismissal. */
    private fun shouldKeepSplashOnScreen() =
        !getMainApplication().isSplashDismissed()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen is called before super.onCreate, as the splash library requires.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // The condition is checked again before frames are drawn, so the splash stays until
        // handleMethodCall sets the application flag.
        splashScreen.setKeepOnScreenCondition {
            shouldKeepSplashOnScreen()
        }
    }
    
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        NativeBootLogger.d("MainActivity", "onWindowFocusChanged: started with hasFocus: $hasFocus")
        super.onWindowFocusChanged(hasFocus)
        // notify Flutter about the apps foreground/background.
        sendAppIncidentState(hasFocus)
        NativeBootLogger.d("MainActivity", "onWindowFocusChanged: finished")
    }
    private fun sendAppIncidentState(isFocused: Boolean) {
        NativeBootLogger.d("MainActivity", "initAppIncidentChannel: started with isFocused: $isFocused")
        // If no engine is cached, the focus state is dropped and only an error is logged; the
        // argument is true when the window gains focus.
        getMainApplication().getFlutterEngine()?.dartExecutor?.run {
            MethodChannel(binaryMessenger, appIncidentChannelName).invokeMethod("appIncidentOnBackground", isFocused)
        } ?: run {
            NativeBootLogger.e("MainActivity", "initAppIncidentChannel: Failed to obtain dartExecutor instance")
        }
        NativeBootLogger.d("MainActivity", "initAppIncidentChannel: finished")
    }
    
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is FlutterFragment) {
            // This changes the fragment's existing arguments bundle; a fragment without arguments
            // is left unchanged.
            fragment.arguments?.putBoolean("enable_state_restoration", false)
        }
    }
    
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        NativeBootLogger.d("MainActivity", "configureFlutterEngine: started with engine: ${flutterEngine.hashCode()}, shouldLoadPluginsImmediately: ${getMainApplication().shouldLoadPluginsImmediately()}")
        // register plugins only required for legal accept for CN and HK (restriction).
        if(!getMainApplication().shouldLoadPluginsImmediately()) {
            // This branch runs for CN and HK before acceptance, where only the legal subset is
            // added; in every other case MainApplication has already registered the plugins.
            getMainApplication().addLegalRequiredPlugins(flutterEngine)
        }
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, splashChannelName).setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }
        NativeBootLogger.d("MainActivity", "configureFlutterEngine: finished with engine: ${flutterEngine.hashCode()}, shouldLoadPluginsImmediately: ${getMainApplication().shouldLoadPluginsImmediately()}}")
    }
    
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any method other than dismissSplashScreen is answered with notImplemented.
        when(call.method) {
            "dismissSplashScreen" -> {
                NativeBootLogger.d("MainActivity", "dismissSplashScreen: started")
                // The flag lives on the application, so an activity recreated later in the same
                // process skips the splash.
                getMainApplication().setSplashDismissed(true)
                result.success(null)
                NativeBootLogger.d("MainActivity", "dismissSplashScreen: finished")
            }
            else -> result.notImplemented()
        }
    }
    
    /**
     * Returning this id makes the activity attach to the cached engine instead of building its
     * own.
     */
    override fun getCachedEngineId(): String = MainApplication.cachedEngineId
    
    override fun onNewIntent(intent: Intent) {
        NativeBootLogger.d("MainActivity", "onNewIntent: started with intent: ${intent.hashCode()}")
        super.onNewIntent(intent)
        // Later getIntent calls then return this newest intent rather than the launch intent.
        setIntent(intent)
        NativeBootLogger.d("MainActivity", "onNewIntent: finished")
    }

    /**
     * Returning false keeps the cached engine alive after this activity is destroyed.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        // use cached engine instead of engine created by the host activity
        return false
    }
}
