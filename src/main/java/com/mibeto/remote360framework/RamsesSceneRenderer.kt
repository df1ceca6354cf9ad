package com.mibeto.remote360framework

import android.view.Surface

/**
 * Wrapper around the Ramses renderer that hides the raw JNI API of the native implementation.
 */
internal class RamsesSceneRenderer(
        surface: Surface,
        width: Int,
        height: Int,
        sceneFile: String,
        transparentBackground: Boolean
) {

    /**
     * The native renderer is created while the object is constructed, so every instance holds a
     * live handle from the start. The companion initializer has already loaded the library by
     * then.
     */
    private val nativeHandle =
            create(
                    surface = surface,
                    width = width,
                    height = height,
                    sceneFile = sceneFile,
                    transparentBackground = transparentBackground,
            )

    /**
     * Guards every native call. Once the handle is freed, it must never reach native code again.
     */
    private var disposed = false

    /**
     * Destroys the native Ramses API attached to this renderer. Further calls have no effect.
     */
    fun dispose() {
        // Makes dispose idempotent, so the native structure is freed exactly once even if dispose
        // is called repeatedly.
        if (disposed) return
        disposed = true
        dispose(nativeHandle)
    }

    fun redraw() {
        // After dispose, redraw does nothing rather than passing a freed handle to native code.
        if (disposed) return
        redraw(nativeHandle)
    }

    companion object {
        /**
         * Runs once, on first use of the class and before any instance is created, so the external
         * functions below can be bound.
         */
        init {
            // Load our own library containing Ramses API that needs to be used.
            System.loadLibrary("view3dRamses")
        }

        /**
         * Helper method for creating a new instance of [RamsesSceneRenderer].
         *
         * @param surface Surface instance used for obtaining the window handle.
         * @param width Width of the window.
         * @param height Height of the window.
         * @param sceneFile The .ramses file saved on the device that needs to be loaded. This is
         * effectively the .ramses Ramses Composer exports.
         * @param transparentBackground Whether the scene is drawn on a transparent background.
         * @return Long containing pointer to the native Ramses API.
         */
        private fun create(
                surface: Surface,
                width: Int,
                height: Int,
                sceneFile: String,
                transparentBackground: Boolean,
        ): Long {
            // The returned pointer is kept for this object's lifetime and passed back to every
            // later native call.
            return createSceneViewerNative(surface, width, height, sceneFile, transparentBackground)
        }

        /**
         * Helper method for disposing a previously created Ramses API.
         *
         * @param nativeHandle The actual pointer to the structure holding Ramses API.
         */
        private fun dispose(nativeHandle: Long) {
            disposeSceneViewerNative(nativeHandle)
        }

        private fun redraw(nativeHandle: Long) {
            redrawNative(nativeHandle)
        }

        /**
         * Actual call to the native renderer.
         *
         * @param surface Surface instance used for obtaining the window handle.
         * @param width Width of the window.
         * @param height Height of the window.
         * @param sceneFile The .ramses file saved on the device that needs to be loaded. This is
         * effectively the .ramses Ramses Composer exports.
         * @param transparentBackground Whether the scene is drawn on a transparent background.
         * @return Long containing pointer to the native Ramses API.
         */
        @JvmStatic
        private external fun createSceneViewerNative(
                surface: Surface,
                width: Int,
                height: Int,
                sceneFile: String,
                transparentBackground: Boolean,
        ): Long

        @JvmStatic private external fun disposeSceneViewerNative(nativeHandle: Long)

        @JvmStatic private external fun redrawNative(nativeHandle: Long)
    }
}
