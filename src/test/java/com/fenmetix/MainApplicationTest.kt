/*
 * Checks MainApplication across its starts and processes. A first start caches the engine and
 * holds back most plugins until Dart reports the legal acceptance. A stored acceptance loads
 * everything at the next start. Splash, focus and configuration changes reach Dart, child and
 * click-tracking processes run only part of the setup, and APM starts with the manifest's settings
 * and answers on its channel. Other processes are played by a second MainApplication and by
 * overwriting ChannelFlags' lazy values, which are restored after each test.
 */
package com.fenmetix

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.LocaleList
import android.provider.Settings
import app.startup.ChannelFlags
import bridge2.CarConnectionReset
import clicktrack.ClickTrackHelper
import cn.fenvomex.apm.cn_apm_plugin.CnApmPlugin
import com.apm.applog.AppLog
import com.apm.insight.MonitorCrash
import com.bytedance.apm.agent.v2.instrumentation.AppAgent
import com.bytedance.apm.insight.ApmInsight
import com.sysalio.connected.CarBrand
import com.sysalio.connected.Connected
import coreplugin.CorePlugin
import extraplugin.ExtraPlugin
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin
import io.flutter.plugins.urllauncher.UrlLauncherPlugin
import java.util.Locale
import legalpolicy.LegalPolicyPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowApplication
import testing.Dart
import testing.startApp
import unconditionalplugin.UnconditionalPlugin

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Plugin classes attached to the cached engine's activity control surface, in registration
     * order.
     */
    private val plugins get() = Dart.engine.activityControlSurface.pluginClasses
    private val flagsBefore = mutableMapOf<String, Any?>()

    @After
    fun restoreChannelFlags() = flagsBefore.forEach { (name, value) -> setChannelFlag(name, value) }

    @Test
    fun startCachesTheEngineAndHoldsThePluginsUntilTheLegalAcceptance() {
        // Compared at the end: the first start before acceptance must not start APM again.
        val apmBefore = ApmInsight.getInstance().startedConfig
        startApp()

        assertSame(app.getFlutterEngine(), FlutterEngineCache.getInstance().get("FlutterCachedEngineId"))
        assertEquals("main", Dart.engine.dartExecutor.dartEntrypoint.dartEntrypointFunctionName)
        // With no stored acceptance, Dart's entrypoint gets the "--no-" flag.
        assertEquals(listOf("--no-isAcceptedLegalCn"), Dart.engine.dartExecutor.dartEntrypointArgs)
        // Exactly these seven, in this order, load before the acceptance.
        assertEquals(
            listOf(CorePlugin::class.java, CnApmPlugin::class.java, UnconditionalPlugin::class.java, LegalPolicyPlugin::class.java,
                SharedPreferencesPlugin::class.java, ExtraPlugin::class.java, UrlLauncherPlugin::class.java),
            plugins)
        assertSame(apmBefore, ApmInsight.getInstance().startedConfig)
    }

    @Test
    fun legalAcceptanceRegistersTheRestAndStartsCarConnectionAndApm() {
        // Clears the car brand so the null check is a fresh start's.
        CarConnectionReset.reset()
        startApp()
        assertEquals(null, Connected.carBrand)

        assertEquals(null, Dart.invoke("legal_policy", "didStartupLegalPoliciesAccepted"))

        // More than the seven plugins that load before the acceptance.
        assertTrue(plugins.size > 7)
        assertTrue(plugins.contains(syrivan.EvreZaPlugin::class.java))
        assertEquals(CarBrand.MINI, Connected.carBrand)
        assertEquals("1", ApmInsight.getInstance().startedConfig.aid)
    }

    @Test
    fun storedAcceptanceLoadsEverythingAtTheNextStart() {
        CarConnectionReset.reset()
        // commit, not apply, so the value is written before the second application reads it.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putString("flutter.accepted_cn_legal_version_key", "3").commit()

        // Runs another MainApplication over the same base context, as a new process would.
        val next = startNewApplication()

        val engine = next.getFlutterEngine()!!
        assertEquals(listOf("--isAcceptedLegalCn"), engine.dartExecutor.dartEntrypointArgs)
        assertTrue(engine.activityControlSurface.pluginClasses.contains(syrivan.EvreZaPlugin::class.java))
        assertEquals(CarBrand.MINI, Connected.carBrand)
    }

    @Test
    fun splashStaysUntilDartDismissesItAlsoAfterRecreation() {
        val activity = startApp()
        assertFalse(app.isSplashDismissed())

        assertEquals(null, Dart.invoke("splash_screen", "dismissSplashScreen"))
        assertTrue(app.isSplashDismissed())

        // The dismissed flag is read from the application, so it survives the activity's
        // recreation.
        activity.recreate()
        assertTrue(app.isSplashDismissed())
        // Once dismissed, showing the splash is not implemented.
        assertThrowsNotImplemented { Dart.invoke("splash_screen", "showSplashScreen") }
    }

    @Test
    fun focusChangesReachDartOnAppIncident() {
        val activity = startApp()
        val calls = Dart.methodCalls("app_incident")

        activity.windowFocusChanged(false)
        activity.windowFocusChanged(true)

        // Startup may already have sent calls on this channel, so only the last two are compared.
        assertEquals(listOf(false, true), calls.takeLast(2).map { it.arguments })
        assertTrue(calls.all { it.method == "appIncidentOnBackground" })
    }

    @Test
    fun localesTextScaleTimeFormatAndBrightnessReachTheEngine() {
        val settings = Dart.messages("flutter/settings")
        val locales = Dart.methodCalls("flutter/localization")
        // The engine already has a brightness and a locale from startup, before any change.
        assertEquals("light", (settings.last() as Map<*, *>)["platformBrightness"])
        assertEquals("setLocale", locales.last().method)

        // "24" is what makes alwaysUse24HourFormat true below.
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        val changed = Configuration(app.resources.configuration).apply {
            // Night mode is sent as "dark"; 1.5 is sent as textScaleFactor.
            uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL
            fontScale = 1.5f
            setLocales(LocaleList(Locale.GERMANY, Locale.CHINA))
        }
        app.onConfigurationChanged(changed)

        assertEquals(mapOf("textScaleFactor" to 1.5, "alwaysUse24HourFormat" to true, "platformBrightness" to "dark"), settings.last())
        // Each locale is sent as four strings, language, country, script and variant, with the
        // last two empty here.
        assertEquals(listOf("de", "DE", "", "", "zh", "CN", "", ""), locales.last().arguments)
    }

    @Test
    fun childProcessSetsUpWebViewCarConnectionAndApmButNoEngine() {
        CarConnectionReset.reset()
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putString("flutter.accepted_cn_legal_version_key", "3").commit()
        val engine = app.getFlutterEngine()
        val apmBefore = ApmInsight.getInstance().startedConfig
        // WebViewFactory's hidden data directory suffix must equal this full process name, as
        // checked by reflection below.
        ShadowApplication.setProcessName("com.fenmetix:remote")
        setChannelFlag("childProcess", true)

        startNewApplication()

        assertEquals("com.fenmetix:remote", Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix")
            .apply { isAccessible = true }.invoke(null))
        // Still the first engine: the child process creates none.
        assertSame(engine, FlutterEngineCache.getInstance().get(MainApplication.cachedEngineId))
        assertEquals(CarBrand.MINI, Connected.carBrand)
        // A new config shows APM started again in the child process.
        assertNotSame(apmBefore, ApmInsight.getInstance().startedConfig)
    }

    @Test
    fun quameviaProcessRunsOnlyClickTracking() {
        val engine = app.getFlutterEngine()
        // Trace count before the click-tracking start, which must add none.
        val traces = AppAgent.traces.size
        setChannelFlag("quameviaProcess", true)

        val quamevia = startNewApplication()

        // The click tracker is bound to the new application instance.
        assertSame(quamevia, ClickTrackHelper.application)
        assertEquals(traces, AppAgent.traces.size)
        assertSame(engine, FlutterEngineCache.getInstance().get(MainApplication.cachedEngineId))
    }

    @Test
    fun apmStartsWithTheManifestSettingsAndAnswersOnItsChannel() {
        startApp()
        Dart.invoke("legal_policy", "didStartupLegalPoliciesAccepted")

        val config = ApmInsight.getInstance().startedConfig
        // aid, token, channel and debug mode as the manifest sets them.
        assertEquals(listOf("1", "local", "minichinaappstore", false), listOf(config.aid, config.token, config.channel, config.debugMode))
        assertEquals("1", MonitorCrash.getConfig().appId)
        // The OAID, Android ID and GAID flags are all off.
        assertFalse(AppLog.oaIdEnabled || AppLog.androidIdEnabled || AppLog.gaIdEnabled)
        assertTrue(AppAgent.traces.containsAll(listOf("<init>:entry", "attachBaseContext:exit", "onCreate:exit")))

        assertEquals("Android 15", Dart.invoke("flutter_volcengine", "getPlatformVersion"))
        val deviceId = Dart.invoke("flutter_volcengine", "getDeviceId") as String
        assertTrue(deviceId.isNotEmpty())
        assertEquals(deviceId, Dart.invoke("flutter_volcengine", "getDeviceId"))
        val crash = runCatching { Dart.invoke("flutter_volcengine", "makeAppCrash") }.exceptionOrNull() as FlutterException
        // "/ by zero" is the message of an integer division by zero; it reaches Dart as a
        // FlutterException.
        assertEquals("/ by zero", crash.message)
        assertThrowsNotImplemented { Dart.invoke("flutter_volcengine", "makeAppHang") }
    }

    /** Another start of the application class, as the next process would run it, beside Robolectric's. */
    private fun startNewApplication(): MainApplication = MainApplication().also {
        // attachBaseContext is protected in ContextWrapper and must run before onCreate so the
        // application has a base context.
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java).apply { isAccessible = true }
            .invoke(it, app.baseContext)
        it.onCreate()
    }

    /** ChannelFlags reads the process once per process; a test plays another process by setting what it read. */
    private fun setChannelFlag(name: String, value: Any?) {
        // The flag's property is backed by a static Lazy field named "<name>$delegate".
        val lazy = ChannelFlags::class.java.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        // Reading value first forces the Lazy so it holds a real value; putIfAbsent keeps the
        // oldest value when a flag is set twice.
        flagsBefore.putIfAbsent(name, lazy.value)
        // Overwriting the Lazy's _value makes later reads of the flag return the new value.
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, value)
    }

    private fun assertThrowsNotImplemented(call: () -> Unit) {
        assertTrue(runCatching(call).exceptionOrNull() is Dart.NotImplemented)
    }
}
