package com.fenmetix

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.text.format.DateFormat
import android.util.Log
import android.webkit.WebView
import androidx.core.os.ConfigurationCompat
import car.connection2.CarConnectionInitializer
import clicktrack.ClickTrackHelper
import com.sysalio.connected.logger.Logger
import conditionalplugin.ConditionalPlugin
import coreplugin.CorePlugin
import extraplugin.ExtraPlugin
import io.flutter.app.FlutterApplication
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.systemchannels.SettingsChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin
import io.flutter.plugins.urllauncher.UrlLauncherPlugin
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import legalpolicy.LegalPolicyPlugin
import app.startup.ApmInitializer
import app.startup.ChannelFlags
import app.startup.MainActivityLifecycleListener
import app.startup.NativeBootLogger
import unconditionalplugin.UnconditionalPlugin

/**
 * Owns the one pre-warmed FlutterEngine and the startup order per process: the Quamevia process
 * gets no app setup, child processes stop after WebView, car connection and APM setup, and only
 * the main process creates and caches the engine.
 */
class MainApplication @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class) constructor() : FlutterApplication(), PluginRegistry.PluginRegistrantCallback {
    
    /**
     * Held here rather than in the activity so it survives activity recreation; false keeps the
     * splash up until Flutter dismisses it.
     */
    private var splashDismissed = false
    /**
     * Opened lazily in isAcceptedLegalCn, which can run during onCreate before the engine exists.
     */
    private var sharedPreferences: SharedPreferences? = null
    
    init {
        // The constructor runs before attachBaseContext, so this is the earliest APM hook and has
        // no Context yet.
        if (!ChannelFlags.isQuameviaProcess()) {
            ApmInitializer.onApplicationConstructed()
        }
    }
    
    /**
     * Notifies the APM around attaching the base context, except in the Quamevia process.
     */
    override fun attachBaseContext(base: Context) {
        if(!ChannelFlags.isQuameviaProcess()) {
            // The started and finished notifications bracket super so the APM can time the
            // base-context attach.
            ApmInitializer.notifyAttachBaseContext(started = true)
            super.attachBaseContext(base)
            ApmInitializer.notifyAttachBaseContext(started = false)
        } else {
            super.attachBaseContext(base)
        }
    }
    
    private fun configWebViewDataDirectory() {
        NativeBootLogger.d("MainApplication", "configWebViewCacheDirWithAndroidP: started")
        // Falls back to an empty string when no process name is returned.
        val processName = Application.getProcessName() ?: ""
        if (ChannelFlags.isChildProcess()) {
            // Since Android P one WebView data directory cannot be shared by several processes, so
            // each child process gets a suffix from its own name; this must happen before WebView
            // is first used in that process.
            WebView.setDataDirectorySuffix(processName)
        }
        NativeBootLogger.d("MainApplication", "configWebViewCacheDirWithAndroidP: finished")
    }
    
    override fun onCreate() {
        // initialize ClickTrackHelper in any case
        ClickTrackHelper.initialize(this)
        
        if(!ChannelFlags.isQuameviaProcess()) {
            // notify the APM that onCreate started
            ApmInitializer.notifyOnCreate(started = true)
            super.onCreate()
            ApmInitializer.application = this
            NativeBootLogger.application = this
            NativeBootLogger.d("MainApplication", "onCreate: started")
            ApmInitializer.registerLifecycleCallbacks()
            // init data directory for web-view in child processes.
            configWebViewDataDirectory()
            // init CarConnection and start the APM before flutter if the plugins may be loaded.
            if (shouldLoadPluginsImmediately()) {
                initCarConnection()
                ApmInitializer.startApm()
            }
            // if we are in a child process we won't initialize anything more.
            if (ChannelFlags.isChildProcess()) {
                // activate the vehicle library logger in development channels.
                if (ChannelFlags.isDevelopmentChannel()) {
                    Logger.setLevel(2)
                }
                // The APM end notification must also be sent on this early return.
                ApmInitializer.notifyOnCreate(started = false)
                NativeBootLogger.d("MainApplication", "onCreate: finished in external process")
                // No engine is created or cached in child processes, so getFlutterEngine returns
                // null there.
                return
            }
            // Pre-warm the Flutter engine and/or initialize common plugins
            initFlutterEngine()
            // register the activity lifecycle listener in development channels.
            if (!ChannelFlags.isChildProcess() && ChannelFlags.isDevelopmentChannel()) {
                registerActivityLifecycleCallbacks(MainActivityLifecycleListener())
            }
            ApmInitializer.notifyOnCreate(started = false)
            NativeBootLogger.d("MainApplication", "onCreate: finished in main process")
        } else {
            Log.i("MainApplication", "Quamevia process detected, no app initialization logic triggered (Process: ${Application.getProcessName()})")
            // In the Quamevia process only ClickTrackHelper and super.onCreate run.
            super.onCreate()
        }
    }
    
    private fun initCarConnection() {
        NativeBootLogger.d("MainApplication", "initCarConnection: started")
        if (ChannelFlags.isMiniChannel()) {
            CarConnectionInitializer.initialize(CarConnectionInitializer.CarBrand.MINI, this)
        } else {
            CarConnectionInitializer.initialize(CarConnectionInitializer.CarBrand.BMW, this)
        }
        NativeBootLogger.d("MainApplication", "initCarConnection: finished")
    }
    
    private fun initFlutterEngine() {
        NativeBootLogger.d("MainApplication", "initFlutterEngine: started")
        // plugins are registered manually instead of automatically
        val automaticallyRegisterPlugins = false
        // create flutter engine
        flutterEngine = FlutterEngine(this, null, automaticallyRegisterPlugins)
        // MainActivity finds this engine through getCachedEngineId, which returns the same id.
        FlutterEngineCache.getInstance().put(cachedEngineId, flutterEngine)
        // apply the configuration based on the current environment variables.
        applyConfiguration(resources.configuration)
        // register only plugins which are used every time also for CN and HK or legal not relevant
        addUnconditionallyNeededPlugins(flutterEngine)
        // CONDITIONAL: register the rest for all channels but not for CN and HK before the user accepted.
        if (shouldLoadPluginsImmediately()) {
            addRemainingGeneratedPlugins()
        }
        // for CN or HK pass whether the legal policies were already accepted as entrypoint argument.
        if (ChannelFlags.isChinaChannel() || ChannelFlags.isHongKongChannel()) {
            val flutterArgs: MutableList<String> = ArrayList()
            // Accepted gives "--isAcceptedLegalCn", not accepted gives "--no-isAcceptedLegalCn".
            flutterArgs.add(buildCommandLineFlag("isAcceptedLegalCn", isAcceptedLegalCn()))
            flutterEngine!!.dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault(), flutterArgs
            )
        } else {
            flutterEngine!!.dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
            )
        }
        NativeBootLogger.d("MainApplication", "initFlutterEngine: finished with engine: ${flutterEngine.hashCode()}")
    }
    
    private fun addUnconditionallyNeededPlugins(engine: FlutterEngine) {
        NativeBootLogger.d("MainApplication", "addUnconditionallyNeededPlugins: started with engine: ${engine.hashCode()}")
        // CorePlugin is added only here; addLegalRequiredPlugins repeats UnconditionalPlugin but
        // not CorePlugin.
        engine.plugins.apply { add(CorePlugin()); add(UnconditionalPlugin()) }
        NativeBootLogger.d("MainApplication", "addUnconditionallyNeededPlugins: finished")
    }
    
    /** Registers only plugins required for legal acceptance (CN and HK). */
    fun addLegalRequiredPlugins(flutterEngine: FlutterEngine) {
        // Called from MainActivity.configureFlutterEngine whenever shouldLoadPluginsImmediately is
        // false.
        NativeBootLogger.d("MainApplication", "addLegalRequiredPluginsCn: started with engine: ${flutterEngine.hashCode()}")
        flutterEngine.plugins.apply {
            add(LegalPolicyPlugin())
            add(SharedPreferencesPlugin())
            add(ExtraPlugin())
            // Required for resolving external web-links.
            add(UrlLauncherPlugin())
            // the same like in addUnconditionallyNeededPlugins() without the CorePlugin.
            add(UnconditionalPlugin())
            // register the conditional plugin for the universal China channel.
            if (ChannelFlags.isUniversalChinaChannel()) {
                add(ConditionalPlugin())
            }
        }
        NativeBootLogger.d("MainApplication", "addLegalRequiredPluginsCn: finished")
    }
    
    private fun addRemainingGeneratedPlugins() {
        NativeBootLogger.d("MainApplication", "addRemainingGeneratedPlugins: started with engine: ${flutterEngine.hashCode()}")
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        NativeBootLogger.d("MainApplication", "addRemainingGeneratedPlugins: finished")
    }
    
    companion object {
        /** @return the unique identifier for the cached FlutterEngine associated with this Application. This ID can be used to retrieve the FlutterEngine from the FlutterEngineCache. */
        const val cachedEngineId: String = "FlutterCachedEngineId"
    }
    
    /**
     * Reads the cache instead of the lateinit field, so callers get null rather than an exception
     * where no engine was created.
     */
    fun getFlutterEngine(): FlutterEngine? =
        FlutterEngineCache.getInstance()[cachedEngineId]
    
    
    /** The FlutterEngine associated with this Application. This engine is pre-created and can be used to start a FlutterActivity or FlutterFragment quickly. */
    private lateinit var flutterEngine: FlutterEngine
    
    /**
     * For CN and HK: determines if the Flutter plugins should be registered immediately at startup.
     * If the user has not yet accepted the legal policies, the plugins will not be initialized 
     * until acceptance occurs.
     * 
     * @return true if plugins should be loaded immediately, false otherwise.
     */
    fun shouldLoadPluginsImmediately(): Boolean {
        // For all channel where legal way does not exclude to load the plugins immediately at app start:
        val shouldLoadImmediately = !ChannelFlags.isChinaChannel() && !ChannelFlags.isHongKongChannel()
        // CN and HK depend on stored acceptance; every other channel always returns true.
        if(!shouldLoadImmediately) {
            NativeBootLogger.d("MainApplication", "onshouldLoadPluginsImmediately: called with result: ${isAcceptedLegalCn()}")
            return isAcceptedLegalCn()
        } else {
            return shouldLoadImmediately
        }
    }
    
    /**
     * Initializes the car connection services and starts the APM. This method
     * is called when the user has accepted the legal policies for specific channels (e.g., CN and HK).
     */
    fun didStartupLegalPoliciesAccepted() {
        NativeBootLogger.d("MainApplication", "didStartupLegalPoliciesAcceptedCn: started")
        initCarConnection()
        // Initialize and start APM
        ApmInitializer.startApm()
        // now also all other remaining plugins are initialized!
        addRemainingGeneratedPlugins()
        NativeBootLogger.d("MainApplication", "didStartupLegalPoliciesAcceptedCn: finished")
    }
    
    /**
     * For CN and HK: checks if the user has previously accepted legal policies by retrieving
     * a key-value pair from SharedPreferences under the "FlutterSharedPreferences" file.
     *
     * @return true if the legal policies have been accepted, false otherwise.
     */
    fun isAcceptedLegalCn() : Boolean =
        // legal relevant only for the CN and HK channels.
        if (!ChannelFlags.isChinaChannel() && !ChannelFlags.isHongKongChannel()) {
            false
        } else {
            // FlutterSharedPreferences is the file the shared_preferences plugin writes on
            // Android, with keys prefixed by "flutter.", so Dart-side values are visible here.
            if (sharedPreferences == null) {
                // Important if this is handled before the initFlutterEngine()
                sharedPreferences = this.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            }
            // Any non-empty stored version counts as accepted; a missing key gives the empty
            // default and so false. The stored version is not compared with anything.
            val result = sharedPreferences!!.getString("flutter.accepted_cn_legal_version_key", "")!!.isNotEmpty()
            NativeBootLogger.d("MainApplication", "isAcceptedLegalCn: called with result: $result")
            result
        }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The Quamevia process has no engine, so configuration is not forwarded there.
        if (!ChannelFlags.isQuameviaProcess()) {
            NativeBootLogger.d("MainApplication", "onConfigurationChanged: started with newConfig: ${newConfig.hashCode()}")
            // update the FlutterEngine configuration too if env. changed
            applyConfiguration(newConfig)
            NativeBootLogger.d("MainApplication", "onConfigurationChanged: finished")
        } else {
            Log.i("MainApplication", "Quamevia process detected, configuration logic triggered (Process: ${Application.getProcessName()})")
        }
    }
    
    /**
     * Applies the current environment configuration to the Flutter engine. This function syncs
     * the user's font scale, 24-hour format preference, platform brightness, and language locale.
     */
    private fun applyConfiguration(configuration: Configuration) {
        NativeBootLogger.d("MainApplication", "applyConfiguration: started with configuration: ${configuration.hashCode()}")
        // Child processes have no engine; this check keeps the uninitialized lateinit from being
        // read.
        if (!ChannelFlags.isChildProcess()) {
            val brightness =
                if ((configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    SettingsChannel.PlatformBrightness.dark
                } else {
                    SettingsChannel.PlatformBrightness.light
                }
            // Locales are sent in the user's preference order.
            flutterEngine!!.localizationChannel.sendLocales(getLocaleList(configuration))
            flutterEngine!!.settingsChannel.startMessage()
                .setTextScaleFactor(configuration.fontScale)
                .setUse24HourFormat(DateFormat.is24HourFormat(this))
                .setPlatformBrightness(brightness)
                .send()
        }
        NativeBootLogger.d("MainApplication", "applyConfiguration: finished")
    }
    
    /**
     * Converts a command line flag and its state into a formatted string. Adds "--" if the flag
     * is positive (true) or "--no-" if the flag is negative (false).
     */
    private fun buildCommandLineFlag(flagName: String, isPositiveFlag: Boolean) : String =
        if (isPositiveFlag) "--$flagName" else "--no-$flagName"
    
    private fun getLocaleList(configuration: Configuration): List<Locale> {
        val locales = ConfigurationCompat.getLocales(configuration)
        return if (!locales.isEmpty) {
            val result: MutableList<Locale> = ArrayList()
            for (i in 0 until locales.size()) {
                val locale = locales[i]
                // Null entries are skipped, so the list can be shorter than locales.size().
                if (locale != null) {
                    result.add(locale)
                }
            }
            result
        } else {
            // Android versions older than 7.0 always have only one locale
            listOf(configuration.locale ?: Locale.getDefault())
        }
    }
    
    fun isSplashDismissed(): Boolean =
        splashDismissed
    
    fun setSplashDismissed(dismissed: Boolean) {
        splashDismissed = dismissed
    }
    
    /**
     * Plugins are registered explicitly in this class, so this callback adds nothing.
     */
    override fun registerWith(registry: PluginRegistry) {
        /** intentionally empty */
    }
}
