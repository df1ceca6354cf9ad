/*
 * Keeps the app's dynamic home-screen shortcuts (scan, find vehicle, lock vehicle) in step with
 * commands sent from Flutter over a method channel, and answers two queries about HarmonyOS. A
 * cached list mirrors the shortcuts the ShortcutManager holds, so the add and remove checks read
 * the cache, not the system. Adding a shortcut rebuilds the whole set from the cache and replaces
 * it in one call. After every incoming call, the scan label is compared with the current string
 * resource, and all shortcuts are rebuilt when it differs.
 */
package app.shortcut

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import app.brand.AppIdResolver
import app.brand.RkeFeature
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** NativeQuickActionPlugin */
class NativeQuickActionPlugin :
    FlutterPlugin,
    MethodCallHandler {
    // The MethodChannel that will the communication between Flutter and native Android
    //
    // This local reference serves to register the plugin with the Flutter Engine and unregister it
    // when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Mirror of the dynamic shortcuts. It is filled in onAttachedToEngine and must be set before
     * any method call arrives. setShortcuts overwrites it with the list it passed, while
     * removeShortcut reloads it from the manager.
     */
    private lateinit var shortcuts: List<ShortcutInfo>
    private lateinit var shortcutManager: ShortcutManager
    private lateinit var context: Context

    // Selects which icon set is used for the shortcuts
    private var primaryBrandIcons: Boolean = true

    /**
     * The order matters: context and manager first, then the cache, and the handler last, so no
     * call can reach the uninitialised lateinit fields. The !! throws if the system service is
     * unavailable.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        shortcutManager = context.getSystemService(ShortcutManager::class.java)!!
        loadShortcuts()
        primaryBrandIcons =
            AppIdResolver.isPrimaryBrandPackage(context.packageName)
        channel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "native_quick_action_flutter_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result,
    ) {
        // Each branch answers the result itself. The Harmony helpers may answer with null when the
        // lookup fails.
        when (call.method) {
            "addScan" -> {
                addScanShortcut()
                result.success(null)
            }

            "setFindVehicleState" -> {
                // A missing "state" argument gives null, and the apply methods then change
                // nothing.
                val enabled = call.argument("state") as Boolean?
                applyFindVehicleState(enabled)
                result.success(null)
            }

            "setVehicleLockState" -> {
                val enabled = call.argument("state") as Boolean?
                applyVehicleLockState(enabled)
                result.success(null)
            }

            "logout" -> {
                removeVehicleShortcuts()
                result.success(null)
            }

            "isHarmonyOs" -> {
                checkHarmonyOs(result)
            }

            "getHarmonyVersion" -> {
                getHarmonyVersion(result)
            }

            else -> {
                result.notImplemented()
            }
        }
        // Runs after every call, unknown methods included, and only after the result has been
        // sent.
        refreshScanShortcut()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private fun loadShortcuts() {
        shortcuts = shortcutManager.dynamicShortcuts
    }

    private fun addScanShortcut() {
        val feature = RkeFeature.SCAN

        // Skips the rebuild when the id is already cached. refreshShortcuts would otherwise add
        // the same feature twice.
        if (!hasShortcut(feature)) {
            refreshShortcuts(feature)
        }
    }

    /**
     * True adds the shortcut if it is absent, false removes it if it is present, and null leaves
     * the set as it is.
     */
    private fun applyFindVehicleState(enabled: Boolean?): Boolean? {
        if (enabled != null) {
            if (enabled) {
                val feature = RkeFeature.VEHICLE_FIND

                if (!hasShortcut(feature)) {
                    refreshShortcuts(feature)
                }
            }
            if (!enabled) {
                val feature = RkeFeature.VEHICLE_FIND
                if (hasShortcut(feature)) {
                    removeShortcut(feature)
                }
            }
        }
        return enabled
    }

    private fun applyVehicleLockState(enabled: Boolean?): Boolean? {
        if (enabled != null) {
            if (enabled) {
                val feature = RkeFeature.VEHICLE_LOCK
                if (!hasShortcut(feature)) {
                    refreshShortcuts(feature)
                }
            }
            if (!enabled) {
                val feature = RkeFeature.VEHICLE_LOCK
                if (hasShortcut(feature)) {
                    removeShortcut(feature)
                }
            }
        }
        return enabled
    }

    /**
     * Searches only the cached list, so a shortcut changed outside this class is not seen until
     * the cache is reloaded.
     */
    private fun hasShortcut(feature: RkeFeature): Boolean {
        val shortcutId = feature.id
        for (shortcut in shortcuts) {
            if (shortcut.id == shortcutId) {
                return true
            }
        }
        return false
    }

    // Rebuilds all shortcuts when the stored scan label no longer matches the current string resource
    private fun refreshScanShortcut() {
        val scanShortcuts = shortcuts.filter { it.id == RkeFeature.SCAN.id }
        var recreateShortcut = false
        // With no scan shortcut cached, nothing is rebuilt. A shortcut's label is fixed when it is
        // built, so a changed string resource (for example after a locale switch) shows up as a
        // mismatch here.
        if (scanShortcuts.isNotEmpty()) {
            val label =
                scanShortcuts[0]
                    .shortLabel
                    .toString()
            val newLabel = context.getString(getLabelRes(RkeFeature.SCAN))
            recreateShortcut = label != newLabel
        }
        if (recreateShortcut) {
            val newShortcuts = ArrayList<ShortcutInfo>()
            for (shortcut in shortcuts) {
                // Ids other than the three features map to null, so buildShortcut skips them and
                // they are dropped from the replaced set.
                val rkeFeature =
                    when (shortcut.id) {
                        RkeFeature.SCAN.id -> RkeFeature.SCAN
                        RkeFeature.VEHICLE_LOCK.id -> RkeFeature.VEHICLE_LOCK
                        RkeFeature.VEHICLE_FIND.id -> RkeFeature.VEHICLE_FIND
                        else -> null
                    }
                val newShortcut = buildShortcut(rkeFeature)
                if (newShortcut != null) {
                    newShortcuts.add(newShortcut)
                }
            }
            // An empty rebuild never clears the manager's shortcuts.
            if (newShortcuts.isNotEmpty()) {
                setShortcuts(newShortcuts.toList())
            }
        }
    }

    /**
     * The requested feature is built first, and then every cached shortcut is rebuilt from its id,
     * so labels and icons are refreshed too. Example: with only SCAN cached, adding VEHICLE_LOCK
     * passes both to setShortcuts, sorted by id.
     */
    private fun refreshShortcuts(feature: RkeFeature) {
        val newShortcuts = ArrayList<ShortcutInfo>()

        val newShortcut = buildShortcut(feature)
        if (newShortcut != null) {
            newShortcuts.add(newShortcut)
        }

        for (shortcut in shortcuts) {
            val shortcut = buildShortcutById(shortcut.id)
            if (shortcut != null) {
                newShortcuts.add(shortcut)
            }
        }
        if (newShortcuts.size > 1) {
            newShortcuts.sortWith(ShortcutComparator())
        }
        // setDynamicShortcuts replaces the whole published set, so any shortcut missing from this
        // list is removed.
        setShortcuts(newShortcuts)
    }

    private fun removeVehicleShortcuts() {
        removeShortcut(RkeFeature.VEHICLE_FIND)
        removeShortcut(RkeFeature.VEHICLE_LOCK)
    }

    /**
     * Removing an id that is not published still reloads the cache from the manager.
     */
    private fun removeShortcut(feature: RkeFeature) {
        shortcutManager.removeDynamicShortcuts(listOf(feature.id))
        loadShortcuts()
    }

    private fun setShortcuts(newShortcuts: List<ShortcutInfo>) {
        shortcutManager.setDynamicShortcuts(newShortcuts)
        shortcuts = newShortcuts
    }

    private fun buildShortcutById(shortcutId: String): ShortcutInfo? {
        val feature =
            when (shortcutId) {
                RkeFeature.SCAN.id -> RkeFeature.SCAN
                RkeFeature.VEHICLE_FIND.id -> RkeFeature.VEHICLE_FIND
                RkeFeature.VEHICLE_LOCK.id -> RkeFeature.VEHICLE_LOCK
                else -> null
            }

        return buildShortcut(feature)
    }

    /**
     * A null feature gives null, which lets the id-based callers drop unknown shortcuts. The
     * intent URI puts the scheme from AppIdResolver.resolveAppId before a colon and the feature's
     * deep-link path.
     */
    private fun buildShortcut(feature: RkeFeature?): ShortcutInfo? {
        feature?.let {
            val id = feature.id
            return ShortcutInfo
                .Builder(context, id)
                .setShortLabel(context.getString(getLabelRes(feature)))
                .setIcon(Icon.createWithResource(context, getIconRes(feature)))
                .setIntent(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("${AppIdResolver.resolveAppId(context.packageName)}:${getDeepLink(feature)}"),
                    ),
                ).build()
        }
        return null
    }

    /**
     * This when has no else branch, so a new RkeFeature value will not compile until it is handled
     * here, in getLabelRes and in getDeepLink.
     */
    private fun getIconRes(feature: RkeFeature): Int =
        when (feature) {
            RkeFeature.SCAN -> if (primaryBrandIcons) Drawables.scanIcon else Drawables.scanIconAlt
            RkeFeature.VEHICLE_FIND -> if (primaryBrandIcons) Drawables.findVehicleIcon else Drawables.findVehicleIconAlt
            RkeFeature.VEHICLE_LOCK -> if (primaryBrandIcons) Drawables.lockVehicleIcon else Drawables.lockVehicleIconAlt
        }

    /**
     * The returned value is passed to Context.getString, so it must be a string resource id.
     */
    private fun getLabelRes(feature: RkeFeature): Int =
        when (feature) {
            RkeFeature.SCAN -> ImageRenderer.scanLabel
            RkeFeature.VEHICLE_FIND -> ImageRenderer.findVehicleLabel
            RkeFeature.VEHICLE_LOCK -> ImageRenderer.lockVehicleLabel
        }

    private fun getDeepLink(feature: RkeFeature): String =
        when (feature) {
            RkeFeature.SCAN -> "//connected/profile/homeShortcutScan?native_source=NativeHomeScreenShortCut_Android&action_type=scan"
            RkeFeature.VEHICLE_FIND -> "//route/destinations?locateVehicle=true&native_source=NativeHomeScreenShortCut_Android&action_type=locate"
            RkeFeature.VEHICLE_LOCK -> "//route/vehicle?remoteService=lock&native_source=NativeHomeScreenShortCut_Android&action_type=lock"
        }

    private fun checkHarmonyOs(result: Result) {
        try {
            // Looked up by reflection because the class exists only on some devices. Where it is
            // absent, the exception path answers null, not false.
            val clazz = Class.forName("com.huawei.system.BuildEx")
            val method = clazz.getMethod("getOsBrand")
            // getOsBrand is called with the class as its receiver, as for a static method. The
            // brand must equal "Harmony", ignoring case.
            val osBrand = method.invoke(clazz)
            val isHarmony = "Harmony".equals(osBrand?.toString(), ignoreCase = true)
            result.success(isHarmony)
        } catch (_: Exception) {
            result.success(null)
        }
    }

    private fun getHarmonyVersion(result: Result) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure,
            // including a non-String return that fails the cast below, answers null.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod =
                systemPropertiesClass.getDeclaredMethod(
                    "get",
                    String::class.java,
                )
            val version = getMethod.invoke(systemPropertiesClass, "hw_sc.build.platform.version")
            val versionStr = version as String
            // A blank property answers null, the same as a failed lookup.
            if (versionStr.isBlank()) {
                result.success(null)
            } else {
                result.success(versionStr)
            }
        } catch (_: Exception) {
            result.success(null)
        }
    }

    /**
     * Orders shortcuts by id string, so the published order does not depend on when each shortcut
     * was added.
     */
    class ShortcutComparator : Comparator<ShortcutInfo> {
        override fun compare(
            o1: ShortcutInfo,
            o2: ShortcutInfo,
        ): Int {
            return compareValues(o1.id, o2.id)
        }
    }
}
