/*
 * Wraps a native surround-view renderer behind a JNI handle that is created in the constructor and
 * passed to every later native call. Right after creation the native side is asked for four
 * texture names (left, right, front, rear), and each is wrapped in a public SurfaceTexture so
 * camera producers can stream frames into it. Each render call latches the newest image of all
 * four textures and then draws one frame natively. Door, trunk, mirror and camera-failure queries
 * and camera positioning are forwarded to the native side. After dispose, every public method
 * returns early, and the queries return false.
 */
package com.mibeto.remote360framework

import android.graphics.SurfaceTexture
import android.view.Surface

/**
 * Renders the Ramses scene from the front, rear, left and right camera streams, which are
 * received through one [SurfaceTexture] per camera.
 */
public class Remote360Renderer(
    androidSurface: Surface,
    width: Int,
    height: Int,
    sceneFilePath: String,
    calibrationMaskDirectory: String,
    egoCarSettingsFile: String,
    calibrationXmlPath: String,
    ) {
    /**
     * Must stay above the four texture properties, because their initializers read this handle and
     * Kotlin runs property initializers in declaration order.
     */
    private val nativeHandle: Long = createRenderer(
        androidSurface = androidSurface,
        width=width,
        height=height,
        sceneFilePath=sceneFilePath,
        calibrationMaskDirectory=calibrationMaskDirectory,
        egoCarSettingsFile=egoCarSettingsFile,
        calibrationXmlPath=calibrationXmlPath,
    )

    /**
     * Set only once, by dispose, and never cleared. Every public method checks it first, so the
     * freed handle is never passed to native code again.
     */
    private var disposed = false

    /**
     * The number suffixes do not follow camera order: surfaceTexture2 wraps the left camera
     * texture, surfaceTexture the right, surfaceTexture3 the front and surfaceTexture4 the rear.
     * Callers must pick the producer for each camera by that mapping.
     */
    public val   surfaceTexture2= SurfaceTexture(leftCameraTexture(nativeHandle));
    public val surfaceTexture = SurfaceTexture( rightCameraTexture(nativeHandle));
    public val   surfaceTexture3= SurfaceTexture(frontCameraTexture(nativeHandle));
    public val surfaceTexture4= SurfaceTexture(rearCameraTexture(nativeHandle));

    /**
     * Holds private pass-through wrappers around the JNI entry points. Each one takes the handle
     * explicitly, so the companion keeps no state of its own.
     */
    companion object {
        /**
         * The companion initializer runs when the class is initialized, before the constructor, so
         * the library is loaded before create is reached.
         */
        init {
            // Load our own library containing Ramses API that needs to be used.
            System.loadLibrary("view3dRamses")
        }

        /**
         * The returned Long is the only link to the native renderer. The instance keeps it for its
         * whole life and frees it in dispose.
         */
        private fun createRenderer(
            androidSurface: Surface,
            width: Int,
            height: Int,
            sceneFilePath: String,
            calibrationMaskDirectory: String,
            egoCarSettingsFile: String,
            calibrationXmlPath: String,
            ): Long {
            return create(
                androidSurface,
                width,
                height,
                sceneFilePath,
                calibrationMaskDirectory,
                egoCarSettingsFile,
                calibrationXmlPath,
            )
        }

        /**
         * Frees the native renderer. The instance-level dispose calls this at most once per
         * handle, because of the disposed flag.
         */
        private fun dispose(
            nativeHandle: Long,
        ) {
            free(nativeHandle)
        }

        /**
         * Returns the texture name that the native side allocated for this camera. The value is
         * consumed once, during construction, to build the matching SurfaceTexture.
         */
        private fun rightCameraTexture(
            nativeHandle: Long,
        ): Int {
            return getRightCameraTexture(nativeHandle)
        }

        private fun leftCameraTexture(
            nativeHandle: Long,
        ): Int {
            return getLeftCameraTexture(nativeHandle)
        }

        private fun frontCameraTexture(
            nativeHandle: Long,
        ): Int {
            return getFrontCameraTexture(nativeHandle)
        }

        private fun rearCameraTexture(
            nativeHandle: Long,
        ): Int {
            return getRearCameraTexture(nativeHandle)
        }

        private fun renderFrame(
            nativeHandle: Long,
        ) {
            render(nativeHandle)
        }

        /**
         * Takes three float coordinates and forwards them to the native side unchanged, with no
         * range check on the Kotlin side.
         */
        private fun positionCamera(
            nativeHandle: Long,
            x: Float, y: Float, z: Float,
        ) {
            setCameraPosition(nativeHandle, x, y, z)
        }

        /**
         * Each status wrapper from here down forwards one boolean query to its native getter. All
         * of them are reached only through the public methods, which check the disposed flag
         * first.
         */
        private fun isRightCameraFail(nativeHandle: Long, ): Boolean {
            return getIsRightCameraFail(nativeHandle)
        }

        private fun isTrunkOpen(nativeHandle: Long, ): Boolean {
            return getIsTrunkOpen(nativeHandle)
        }

        private fun isRightRearDoorOpen(nativeHandle: Long, ): Boolean {
            return getIsRightRearDoorOpen(nativeHandle)
        }

        private fun isRightFrontDoorOpen(nativeHandle: Long, ): Boolean {
            return getIsRightFrontDoorOpen(nativeHandle)
        }

        private fun isRearCameraFail(nativeHandle: Long, ): Boolean {
            return getIsRearCameraFail(nativeHandle)
        }

        private fun isLeftRearDoorOpen(nativeHandle: Long, ): Boolean {
            return getIsLeftRearDoorOpen(nativeHandle)
        }

        private fun isLeftFrontDoorOpen(nativeHandle: Long, ): Boolean {
            return getIsLeftFrontDoorOpen(nativeHandle)
        }

        private fun isLeftCameraFail(nativeHandle: Long, ): Boolean {
            return getIsLeftCameraFail(nativeHandle)
        }

        private fun isFrontCameraFail(nativeHandle: Long, ): Boolean {
            return getIsFrontCameraFail(nativeHandle)
        }

        private fun isExteriorMirrorClosed(nativeHandle: Long, ): Boolean {
            return getIsExteriorMirrorClosed(nativeHandle)
        }

        @JvmStatic
        private external fun create(
            surface: Surface,
            width: Int,
            height: Int,
            sceneFilePath: String,
            calibrationMaskDirectory: String,
            egoCarSettingsFile: String,
            calibrationXmlPath: String,
            ): Long

        @JvmStatic
        private external fun free(nativeHandle: Long)

        @JvmStatic
        private external fun render(nativeHandle: Long)

        @JvmStatic
        private external fun updateDoorState(
            nativeHandle: Long,
            isLF: Boolean,
            isRF: Boolean,
            isLR: Boolean,
            isRR: Boolean,
            isTrunk: Boolean,
        )

        @JvmStatic
        private external fun setCameraPosition(
            nativeHandle: Long,
            x: Float,
            y: Float,
            z: Float,
        )

        @JvmStatic
        private external fun getRightCameraTexture(
            nativeHandle: Long,
        ): Int

        @JvmStatic
        private external fun getLeftCameraTexture(
            nativeHandle: Long,
        ): Int

        @JvmStatic
        private external fun getFrontCameraTexture(
            nativeHandle: Long,
        ): Int

        @JvmStatic
        private external fun getRearCameraTexture(
            nativeHandle: Long,
        ): Int

        @JvmStatic
        private external fun getIsRightCameraFail(nativeHandle: Long): Boolean
        @JvmStatic
        private external fun getIsTrunkOpen(nativeHandle: Long): Boolean

        @JvmStatic
        private external fun getIsRightRearDoorOpen(nativeHandle: Long): Boolean
        @JvmStatic
        private external fun getIsRightFrontDoorOpen(nativeHandle: Long): Boolean
        @JvmStatic
        private external fun getIsRearCameraFail(nativeHandle: Long): Boolean
        @JvmStatic
        private external fun getIsLeftRearDoorOpen(nativeHandle: Long): Boolean
        @JvmStatic
        private external fun getIsLeftFrontDoorOpen(nativeHandle: Long): Boolean
        @JvmStatic
        private external fun getIsLeftCameraFail(nativeHandle: Long): Boolean
        @JvmStatic
        private external fun getIsFrontCameraFail(nativeHandle: Long): Boolean
        @JvmStatic
        private external fun getIsExteriorMirrorClosed(nativeHandle: Long): Boolean

    }

    /**
     * Returns false after dispose, so a false result can mean either that the mirror is not closed
     * or that the renderer has been disposed. The other status methods below follow the same rule.
     */
    public fun isExteriorMirrorClosed(): Boolean {
        if (disposed) return false
        return isExteriorMirrorClosed(nativeHandle)
    }

    public fun isFrontCameraFail(): Boolean {
        if (disposed) return false
        return isFrontCameraFail(nativeHandle)
    }

    public fun isLeftCameraFail(): Boolean {
        if (disposed) return false
        return isLeftCameraFail(nativeHandle)
    }

    public fun isLeftFrontDoorOpen(): Boolean {
        if (disposed) return false
        return isLeftFrontDoorOpen(nativeHandle)
    }

    public fun isLeftRearDoorOpen(): Boolean {
        if (disposed) return false
        return isLeftRearDoorOpen(nativeHandle)
    }

    public fun isRearCameraFail(): Boolean {
        if (disposed) return false
        return isRearCameraFail(nativeHandle)
    }

    public fun isRightCameraFail(): Boolean {
        if (disposed) return false
        return isRightCameraFail(nativeHandle)
    }

    public fun isRightFrontDoorOpen(): Boolean {
        if (disposed) return false
        return isRightFrontDoorOpen(nativeHandle)
    }

    public fun isRightRearDoorOpen(): Boolean {
        if (disposed) return false
        return isRightRearDoorOpen(nativeHandle)
    }

    public fun isTrunkOpen(): Boolean {
        if (disposed) return false
        return isTrunkOpen(nativeHandle)
    }

    /**
     * Silently ignored after dispose, instead of throwing an exception.
     */
    public fun setCameraPosition(x: Float, y: Float, z: Float) {
        if (disposed) return
        positionCamera(nativeHandle, x, y, z)
    }

    /**
     * Latches the newest frame of every camera stream and renders the scene.
     */
    public fun render() {
        // Returns before touching the SurfaceTextures, because they are already released once
        // disposed is true.
        if (disposed) return
        // Each updateTexImage latches the newest queued camera image into its texture. It must run
        // on the thread whose GL context owns these textures.
        surfaceTexture2.updateTexImage()
        surfaceTexture.updateTexImage()
        surfaceTexture3.updateTexImage()
        surfaceTexture4.updateTexImage()
        // Draws only after all four textures have been latched, so the frame samples the newest
        // image from every camera.
        renderFrame(nativeHandle)
    }

    public fun dispose() {
        if (disposed) return
        // The flag is set before releasing anything, so a second dispose call returns at once
        // instead of releasing twice.
        disposed = true
        // The SurfaceTextures are released first, while the native renderer that created their
        // textures still exists. The handle itself is freed last.
        surfaceTexture2.release()
        surfaceTexture.release()
        surfaceTexture3.release()
        surfaceTexture4.release()
        dispose(nativeHandle)
    }
}
