/*
 * Hosts either a surround-view renderer fed by four looping camera videos or, when ambientLayer is
 * set, a plain scene renderer, and draws on a dedicated HandlerThread. Path setters,
 * renderingEnabled and the surface callbacks all go through shutdownRenderer and then
 * maybeCreateRenderer. maybeCreateRenderer builds nothing until the surface has a size, the
 * surface exists and the required paths are set. Renderer construction, MediaPlayer setup and a
 * render loop that re-posts itself all run on the render thread. Shutdown posts disposal to that
 * thread, quits its looper and joins it from the caller.
 */
package com.mibeto.remote360framework

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getFloatOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getStringOrThrow

class Remote360View : SurfaceView, SurfaceHolder.Callback {

    companion object {
        /**
         * Shared by every instance in the process and incremented once per constructor, so each
         * view gets a distinct instanceId, which the shown code uses only in log messages.
         */
        private var instanceCounter: Int = 0
    }

    /**
     * Both rendering modes need the scene file, so a change always tears down and, if rendering is
     * enabled, rebuilds.
     */
    var sceneFilePath: String? = null
        set(value) {
            field = value
            shutdownRenderer()
            if (renderingEnabled) {
                maybeCreateRenderer()
            }
        }

    /**
     * Only the full renderer reads this directory, so a change restarts only outside ambient mode.
     * The calibration XML and four mp4 names are appended to it.
     */
    var cameraDataPath: String? = null
        set(value) {
            field = value
            if (!ambientLayer) {
                shutdownRenderer()
                if (renderingEnabled) {
                    maybeCreateRenderer()
                }
            }
        }

    /**
     * Same rebuild rule as cameraDataPath: it matters only outside ambient mode.
     */
    var egoCarSettingsPath: String? = null
        set(value) {
            field = value
            if (!ambientLayer) {
                shutdownRenderer()
                if (renderingEnabled) {
                    maybeCreateRenderer()
                }
            }
        }

    var calibrationMaskPath: String? = null
        set(value) {
            field = value
            if (!ambientLayer) {
                shutdownRenderer()
                if (renderingEnabled) {
                    maybeCreateRenderer()
                }
            }
        }

    /**
     * Re-syncs the players only once a full renderer exists. If the players are still being
     * prepared on the render thread, the ?. calls find null and do nothing, and init calls
     * syncPlayers itself afterwards.
     */
    var staticImage: Boolean = false
        set(value) {
            field = value
            if (remoteRenderer != null) {
                syncPlayers()
            }
        }

    /**
     * Converted per track using that track's frame rate, so the same number can map to different
     * times: frame 45 is 1500 ms at 30 fps.
     */
    var staticImageFrameNumber: Int = 0
        set(value) {
            field = value
            if (remoteRenderer != null) {
                syncPlayers()
            }
        }

    /**
     * Turning this on only attempts creation, which may return early. The other setters consult it
     * before rebuilding.
     */
    var renderingEnabled: Boolean = true
        set(value) {
            field = value
            if (value) {
                maybeCreateRenderer()
            } else {
                shutdownRenderer()
            }
        }

    /**
     * Incremented on each full-renderer creation; the shown code only logs it.
     */
    var rendererId: Int = 0

    val instanceId: Int

    /**
     * Sets the render loop delay as (1000 / frameRate) truncated to whole milliseconds: 60 gives
     * 16 ms, 30 gives 33 ms.
     */
    private var frameRate: Float = 60f;

    /**
     * Chooses which renderer maybeCreateRenderer builds. Changing it always shuts down first, so
     * the old renderer type is disposed before the other is built.
     */
    var ambientLayer: Boolean = false
        set(value) {
            field = value
            shutdownRenderer()
            if (renderingEnabled) {
                maybeCreateRenderer()
            }
        }

    /**
     * Passed to the scene renderer only at construction, so a change needs a rebuild, and only in
     * ambient mode.
     */
    var ambientTransparentBackground: Boolean = false
        set(value) {
            field = value
            if (ambientLayer) {
                shutdownRenderer()
                if (renderingEnabled) {
                    maybeCreateRenderer()
                }
            }
        }

    private var loadingCallback: ((Boolean) -> Unit)? = null

    /**
     * Created fresh for each renderer; all renderer calls and the render loop run on this thread.
     * Both fields are cleared at the end of shutdownRenderer.
     */
    private var rendererThread: HandlerThread? = null
    private var rendererHandler: Handler? = null
    /**
     * Hold each video's path and probed frame rate, used to turn frame numbers into seek times.
     */
    private var leftVideo: VideoTrack? = null
    private var rightVideo: VideoTrack? = null
    private var frontVideo: VideoTrack? = null
    private var rearVideo: VideoTrack? = null
    /**
     * Published only after prepare() succeeds on the render thread; released and cleared in
     * shutdownRenderer.
     */
    private var leftPlayer: MediaPlayer? = null
    private var rightPlayer: MediaPlayer? = null
    private var frontPlayer: MediaPlayer? = null
    private var rearPlayer: MediaPlayer? = null
    /**
     * ambientLayer decides which of these maybeCreateRenderer constructs; both are assigned on the
     * render thread.
     */
    private var remoteRenderer: Remote360Renderer? = null
    private var sceneRenderer: RamsesSceneRenderer? = null
    /**
     * Filled by the SurfaceHolder callbacks. maybeCreateRenderer needs a non-null surface and a
     * non-zero width and height.
     */
    private var surface: Surface? = null
    private var surfaceFormat: Int = 0
    private var surfaceWidth: Int = 0
    private var surfaceHeight: Int = 0

    /**
     * The callback gets true synchronously on the thread that triggers creation, and false posted
     * to the main looper once init ends, even if it threw.
     */
    fun setLoadingCallback(callback: ((Boolean) -> Unit)?) {
        loadingCallback = callback
    }

    /**
     * These status getters query remoteRenderer directly on the calling thread. They return false
     * in ambient mode or before the full renderer is built.
     */
    fun getIsExteriorMirrorClosed(): Boolean {
        return remoteRenderer?.isExteriorMirrorClosed() ?: false;
    }
    fun getIsFrontCameraFail(): Boolean {
        return remoteRenderer?.isFrontCameraFail() ?: false;
    }

    fun getIsLeftCameraFail(): Boolean {
        return remoteRenderer?.isLeftCameraFail() ?: false;
    }

    fun getIsLeftFrontDoorOpen(): Boolean {
        return remoteRenderer?.isLeftFrontDoorOpen() ?: false;
    }
    fun getIsLeftRearDoorOpen(): Boolean {
        return remoteRenderer?.isLeftRearDoorOpen() ?: false;
    }
    fun getIsRearCameraFail(): Boolean {
        return remoteRenderer?.isRearCameraFail() ?: false;
    }
    fun getIsRightCameraFail(): Boolean {
        return remoteRenderer?.isRightCameraFail() ?: false;
    }
    fun getIsRightFrontDoorOpen(): Boolean {
        return remoteRenderer?.isRightFrontDoorOpen() ?: false;
    }
    fun getIsRightRearDoorOpen(): Boolean {
        return remoteRenderer?.isRightRearDoorOpen() ?: false;
    }
    fun getIsTrunkOpen(): Boolean {
        return remoteRenderer?.isTrunkOpen() ?: false;
    }

    /**
     * Runs on the render thread and is dropped when no handler exists. The handler queue runs in
     * order, so a call made while init is queued runs after init has set remoteRenderer.
     */
    fun setViewAngles(azimuthal: Float, polar: Float, cameraId: Float){
        rendererHandler?.post {
            remoteRenderer?.setCameraPosition(azimuthal, polar, cameraId)
        }
    }

    /**
     * Attributes are applied through the setters, so path setters may call shutdownRenderer and
     * maybeCreateRenderer here. The latter returns early because no surface size is known yet.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs,
                R.styleable.Remote360View
            )
            if (array.hasValue(R.styleable.Remote360View_frameRate)) {
                frameRate = array.getFloatOrThrow(R.styleable.Remote360View_frameRate)
            }
            if (array.hasValue(R.styleable.Remote360View_staticImage)) {
                staticImage = array.getBooleanOrThrow(R.styleable.Remote360View_staticImage)
            }
            if (array.hasValue(R.styleable.Remote360View_ambientLayer)) {
                ambientLayer = array.getBooleanOrThrow(R.styleable.Remote360View_ambientLayer)
            }
            if (array.hasValue(R.styleable.Remote360View_ambientTransparentBackground)) {
                ambientTransparentBackground =
                    array.getBooleanOrThrow(R.styleable.Remote360View_ambientTransparentBackground)
            }
            if (array.hasValue(R.styleable.Remote360View_staticImageFrameNumber)) {
                staticImageFrameNumber =
                    array.getIntOrThrow(R.styleable.Remote360View_staticImageFrameNumber)
            }
            if (array.hasValue(R.styleable.Remote360View_sceneFilePath)) {
                sceneFilePath = array.getStringOrThrow(R.styleable.Remote360View_sceneFilePath)
            }
            if (array.hasValue(R.styleable.Remote360View_cameraDataPath)) {
                cameraDataPath = array.getStringOrThrow(R.styleable.Remote360View_cameraDataPath)
            }
            if (array.hasValue(R.styleable.Remote360View_egoCarSettingsPath)) {
                egoCarSettingsPath =
                    array.getStringOrThrow(R.styleable.Remote360View_egoCarSettingsPath)
            }
            if (array.hasValue(R.styleable.Remote360View_calibrationMaskPath)) {
                calibrationMaskPath =
                    array.getStringOrThrow(R.styleable.Remote360View_calibrationMaskPath)
            }
            array.recycle()
        }
        // Creation actually starts from surfaceChanged, which supplies the size.
        holder.addCallback(this)
        instanceId = instanceCounter++
    }

    /**
     * In static mode, pauses every playing player and seeks it to the frame's time; a player
     * without a track is paused but not moved. Otherwise it rewinds all players to 0, enables
     * looping and starts them.
     */
    private fun syncPlayers() {
        if (staticImage) {
            leftPlayer?.let { if (it.isPlaying) it.pause() }
            rightPlayer?.let { if (it.isPlaying) it.pause() }
            frontPlayer?.let { if (it.isPlaying) it.pause() }
            rearPlayer?.let { if (it.isPlaying) it.pause() }
            leftVideo?.let { leftPlayer?.seekTo(it.frameNumberToMillis(staticImageFrameNumber)) }
            rightVideo?.let { rightPlayer?.seekTo(it.frameNumberToMillis(staticImageFrameNumber)) }
            frontVideo?.let { frontPlayer?.seekTo(it.frameNumberToMillis(staticImageFrameNumber)) }
            rearVideo?.let { rearPlayer?.seekTo(it.frameNumberToMillis(staticImageFrameNumber)) }
        } else {
            leftPlayer?.seekTo(0)
            rightPlayer?.seekTo(0)
            frontPlayer?.seekTo(0)
            rearPlayer?.seekTo(0)

            leftPlayer?.setLooping(true)
            rightPlayer?.setLooping(true)
            frontPlayer?.setLooping(true)
            rearPlayer?.setLooping(true)

            leftPlayer?.start()
            rightPlayer?.start()
            frontPlayer?.start()
            rearPlayer?.start()
        }
    }

    private fun maybeCreateRenderer() {
        // A zero size means surfaceChanged has not run yet for the current surface.
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            return
        }
        if (!ambientLayer) {
            // An existing renderer means nothing to do. Callers that need a rebuild call
            // shutdownRenderer first.
            if (remoteRenderer != null) {
                return
            }
            if (surface == null) {
                return
            }
            // All four paths are needed; a null or blank one leaves the view without a renderer
            // and without a loading callback.
            if (cameraDataPath.isNullOrBlank() || sceneFilePath.isNullOrBlank() || egoCarSettingsPath.isNullOrBlank() || calibrationMaskPath.isNullOrBlank()) {
                return
            }

            loadingCallback?.invoke(true)

            rendererId++
            Log.d("Remote360View", "createRenderer $instanceId ${rendererId}")
            // A new thread per creation; shutdownRenderer quits and joins the previous one.
            rendererThread = HandlerThread("Remote360RenderThread")
            rendererThread?.start()
            rendererHandler = Handler(rendererThread!!.looper)
            // Everything in this block runs on the render thread, so this method returns before
            // the renderer exists.
            rendererHandler?.post {
                try {
                    Log.d("Remote360View", "createRenderer $instanceId ${rendererId} background init")
                    // The calibration file comes from the camera directory: "cams" gives
                    // "cams/Mei-Calibration.xml".
                    remoteRenderer = Remote360Renderer(
                        surface!!,
                        surfaceWidth, surfaceHeight,
                        sceneFilePath!!,
                        calibrationMaskPath!!,
                        egoCarSettingsPath!!,
                        cameraDataPath!! + "/Mei-Calibration.xml"
                    )
                    val left = MediaPlayer()
                    val right = MediaPlayer()
                    val front = MediaPlayer()
                    val rear = MediaPlayer()
                    // Each VideoTrack probes its file's frame rate when constructed, on this
                    // thread.
                    cameraDataPath?.let {
                        leftVideo = VideoTrack(it + "/le.mp4")
                        rightVideo = VideoTrack(it + "/ri.mp4")
                        frontVideo = VideoTrack(it + "/fr.mp4")
                        rearVideo = VideoTrack(it + "/re.mp4")
                    }
                    // Left feeds surfaceTexture2, right surfaceTexture, front surfaceTexture3 and
                    // rear surfaceTexture4. Each local Surface wrapper is released right after it
                    // is handed to its player.
                    Surface(remoteRenderer?.surfaceTexture2).let { left.setSurface(it); it.release() }
                    Surface(remoteRenderer?.surfaceTexture).let { right.setSurface(it); it.release() }
                    Surface(remoteRenderer?.surfaceTexture3).let { front.setSurface(it); it.release() }
                    Surface(remoteRenderer?.surfaceTexture4).let { rear.setSurface(it); it.release() }
                    leftVideo?.let { setVideoSource(left, it) }
                    rightVideo?.let { setVideoSource(right, it) }
                    frontVideo?.let { setVideoSource(front, it) }
                    rearVideo?.let { setVideoSource(rear, it) }
                    // prepare() is synchronous, so the render thread blocks here until each source
                    // is ready. Rendering starts only after all four succeed.
                    left.prepare()
                    right.prepare()
                    front.prepare()
                    rear.prepare()
                    // Players are published only once they are prepared
                    leftPlayer = left
                    rightPlayer = right
                    frontPlayer = front
                    rearPlayer = rear
                    // Applies the current static or looping state now that players exist.
                    syncPlayers()
                    // Re-posts itself after every frame. Frames are skipped while the surface is
                    // invalid, but scheduling continues until shutdownRenderer quits the looper.
                    rendererHandler?.post(object : Runnable {
                        override fun run() {
                            if (surface != null && surface!!.isValid) {
                                remoteRenderer?.render()
                            }
                            rendererHandler?.postDelayed(
                                this,
                                (1000f / frameRate).toLong()
                            )
                        }
                    })
                } finally {
                    // Posted from finally, so the loading state is cleared even when construction
                    // or prepare throws. The exception still propagates afterwards.
                    Handler(Looper.getMainLooper()).post {
                        loadingCallback?.invoke(false)
                    }
                    Log.d("Remote360View", "createRenderer $instanceId ${rendererId} background init done")
                }

            }
        } else {
            // Ambient mode needs only the scene file and sets up no players.
            if (sceneRenderer != null) {
                return
            }
            if (surface == null) {
                return
            }
            if (sceneFilePath.isNullOrBlank()) {
                return
            }

            loadingCallback?.invoke(true)

            rendererThread = HandlerThread("Remote360RenderThread")
            rendererThread?.start()
            rendererHandler = Handler(rendererThread!!.looper)
            rendererHandler?.post {
                try {
                    sceneRenderer =
                        RamsesSceneRenderer(
                            surface!!,
                            surfaceWidth, surfaceHeight,
                            sceneFilePath!!, ambientTransparentBackground
                        )

                    rendererHandler?.post(object : Runnable {
                        override fun run() {
                            if (surface != null && surface!!.isValid) {
                                sceneRenderer?.redraw()
                            }
                            rendererHandler?.postDelayed(
                                this,
                                (1000f / frameRate).toLong()
                            )
                        }
                    })
                } finally {
                    Handler(Looper.getMainLooper()).post {
                        loadingCallback?.invoke(false)
                    }
                }

            }
        }
    }

    private fun setVideoSource(player: MediaPlayer, track: VideoTrack) {
        player?.setDataSource(track.path)
    }

    /**
     * Stops rendering in three stages, one per renderer field plus a catch-all for a live thread.
     * Each stage posts disposal to the render thread, quits its looper there and blocks the caller
     * in join() until that finishes.
     */
    private fun shutdownRenderer() {
        Log.d("Remote360View", "shutdownRenderer ${instanceId} ${rendererId}")
        if (remoteRenderer != null) {
            Log.d("Remote360View", "shutdownRenderer ${instanceId} ${rendererId} remote360Renderer")
            // Captured before the post because the field is cleared right after the join.
            val renderer = remoteRenderer
            rendererHandler?.post {
                Log.d(
                    "Remote360View",
                    "shutdownRenderer ${instanceId} ${rendererId} begin background dispose"
                )
                renderer?.dispose()
                // Quitting the looper ends the render loop; pending delayed frames are discarded.
                rendererThread?.looper?.quit()
                Log.d(
                    "Remote360View",
                    "shutdownRenderer ${instanceId} ${rendererId} end background dispose"
                )
            }
            rendererThread?.join()
            remoteRenderer = null
        }
        sceneRenderer?.let {
            // The looper is captured up front so the posted block does not depend on fields that
            // may change.
            val looper = rendererThread?.looper
            rendererHandler?.post {
                it.dispose()
                looper?.quit()
            }
            rendererThread?.join()
            sceneRenderer = null
        }
        // Covers a thread that is still alive while neither renderer field was set, for example
        // when init is still queued. The post lands behind that init, so whatever it creates is
        // disposed here.
        rendererThread?.takeIf { it.isAlive }?.let { thread ->
            rendererHandler?.post {
                remoteRenderer?.dispose()
                sceneRenderer?.dispose()
                thread.quit()
            }
            thread.join()
            remoteRenderer = null
            sceneRenderer = null
        }
        // With these cleared, later posts such as setViewAngles are silently dropped.
        rendererThread = null
        rendererHandler = null
        // Released on the caller's thread after the render thread has been joined.
        leftPlayer?.release()
        rightPlayer?.release()
        frontPlayer?.release()
        rearPlayer?.release()
        leftPlayer = null
        rightPlayer = null
        frontPlayer = null
        rearPlayer = null
        Log.d("Remote360View", "shutdownRenderer end ${instanceId} ${rendererId}")
    }

    fun finalize() {
        shutdownRenderer()
    }

    /**
     * Renderers take the surface size at construction, so any format or size change means a full
     * rebuild.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        shutdownRenderer()
        surface = holder.surface
        surfaceFormat = format
        surfaceWidth = width
        surfaceHeight = height
        if (renderingEnabled) {
            maybeCreateRenderer()
        }
    }

    /**
     * Only stores the surface; creation waits for surfaceChanged, which supplies the size.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        this.surface = holder.surface
    }

    /**
     * The join inside shutdownRenderer means rendering has stopped before the surface reference is
     * dropped.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        shutdownRenderer()
        surface = null
    }

    private class VideoTrack(val path: String) {
        // Falls back to 30 fps when the video track does not report a frame rate
        private val frameRate : Int = probeFrameRate(path) ?: 30

        /**
         * Returns the frame rate of the first video track that reports one. Returns null if none
         * does or if reading fails, in which case the stack trace is printed. The extractor is
         * released in every case.
         */
        private fun probeFrameRate(path: String): Int? {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    if (format.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            return format.getInteger(MediaFormat.KEY_FRAME_RATE)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                extractor.release()
            }
            return null
        }

        /**
         * The result is truncated to an Int: frame 45 at 30 fps gives 1500, and frame 1 at 30 fps
         * gives 33.
         */
        fun frameNumberToMillis(frameNumber: Int): Int {
            return (1000.0 * frameNumber / frameRate).toInt()
        }

    }
}
