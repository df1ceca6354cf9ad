/*
 * Builds the Remote360View and RamsesSceneView platform views through the engine's registry, using
 * files laid out like a car model directory, and drives them over their method channels. A proxy
 * surface holder lets surfaceChanged start rendering without a real window. The test then idles
 * the main looper until two isRendering events have reached Dart. It next queries the display
 * state, hides and reloads the view, and finally has the scene view redraw.
 */
package app.plugin

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import cameramaps.CameraMapsApp
import com.mibeto.remote360framework.Remote360View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class EvreZaPluginTest {
    private val channel = "com.torvatec.flutter/remote_3d_view"

    /** The holder of a window's surface, as the system hands it to a SurfaceView once it is shown. */
    private fun windowHolder(): SurfaceHolder {
        // The proxy answers getSurface with a surface backed by a SurfaceTexture and returns null
        // for every other SurfaceHolder method.
        val surface = Surface(SurfaceTexture(0))
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SurfaceHolder::class.java)) { _, method, _ ->
            if (method.name == "getSurface") surface else null
        } as SurfaceHolder
    }

    @Test
    fun remote360ViewRendersAndAnswersItsDisplayStateAndTheSceneViewRedraws() {
        val files = RuntimeEnvironment.getApplication().filesDir
        // Left steering (isLeftSteering true) resolves the calibration masks to the le folder, as
        // asserted below, so only that folder is created next to carModel.
        val ego = File(files, "ego").apply { File(this, "carModel").mkdirs(); File(this, "calibrationMasks/le").mkdirs() }
        File(ego, "EgoCarSettings.xml").writeText("<settings/>")
        File(ego, "carModel/car.ramses").writeText("scene")
        MediaPlayer().release() // the player class's first use resets the shadow's media table
        // Every medium the shadow player opens reports a 3000 ms duration with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val dart = CameraMapsApp()
        val toDart = dart.listen(channel)
        val registry = dart.engine.platformViewRegistry
        val params = hashMapOf<String, Any>("isLeftSteering" to true, "egoCarModelName" to "G70",
            "egoCarModelPath" to ego.absolutePath, "modelFileName" to "car.ramses")
        val platformView = registry.getFactory("Remote360View").create(dart.activity, 3, params)
        val view = platformView.view as Remote360View
        assertEquals("${ego.absolutePath}/carModel/car.ramses", view.sceneFilePath)
        assertEquals("${ego.absolutePath}/calibrationMasks/le", view.calibrationMaskPath)

        view.surfaceChanged(windowHolder(), 0, 640, 480)
        // The events arrive asynchronously, so the loop sleeps and idles the looper until two have
        // arrived or 10 s have passed; a timeout then fails the assertion instead of hanging the
        // test.
        val deadline = System.currentTimeMillis() + 10_000
        while (toDart.size < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            dart.idle()
        }
        assertEquals(listOf("isRendering" to true, "isRendering" to false), toDart)
        assertEquals(null, dart.call(channel, "setCameraPosition", listOf(10.0, 45.0, 0.0)))
        val display = dart.call(channel, "rendererDisplay") as Map<*, *>
        // After rendering has stopped, rendererDisplay answers a map of ten entries, all false.
        assertEquals(10, display.size)
        assertTrue(display.values.all { it == false })
        dart.call(channel, "setVisibility", false)
        assertEquals(View.INVISIBLE, view.visibility)
        assertEquals(null, dart.call(channel, "reloadView", params))
        // reloadView replaces the platform view's view with a new instance built from the same
        // params.
        assertTrue(platformView.view !== view)
        platformView.dispose()

        val scene = registry.getFactory("RamsesSceneView").create(dart.activity, 4, hashMapOf<String, Any>("sceneFile" to "${ego.absolutePath}/carModel/car.ramses"))
        val sceneView = scene.view as Remote360View
        // The scene view factory also builds a Remote360View, here with the ambient layer on.
        assertTrue(sceneView.ambientLayer)
        sceneView.surfaceChanged(windowHolder(), 0, 640, 480)
        assertEquals(null, dart.call("com.torvatec.flutter/ramses_scene_view", "redraw"))
        scene.dispose()
    }
}
