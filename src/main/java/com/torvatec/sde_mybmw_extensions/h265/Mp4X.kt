/*
 * Drives a native H.265-to-MP4 writer through an integer handle. The constructor loads the library
 * and creates the handle. add passes frames, and close finishes the file and then releases the
 * handle. Native results map to NativeErrorCode.
 */
package com.torvatec.sde_mybmw_extensions.h265

import media.h265.ConverterException
import media.h265.FrameWriter
import timber.log.Timber
import java.io.Closeable

/** Wrapper around the native H265toMp4 library, which writes H.265 frames to the given path. */
internal class Mp4X @Throws(ConverterException::class) constructor(path: String, sps: ByteArray, pps: ByteArray) :
    FrameWriter, Closeable {

    /**
     * A value of -1 after close means released.
     */
    private var handle: Int = 0
    init {
        System.loadLibrary("H265toMp4")
        handle = nativeCreate(path, sps, pps)
        Timber.d("nativeCreate returned $handle")
        // A negative handle is an error code. For example, -3 maps to INVALID_ARGUMENT and an
        // unlisted value to UNKNOWN.
        if (handle < 0) {
            throw ConverterException(NativeErrorCode.fromValue(handle))
        }
    }

    @Throws(ConverterException::class)
    override fun add(frameData: ByteArray) {
        val result = nativeAdd(handle, frameData)
        if (result != 0) {
            throw ConverterException(NativeErrorCode.fromValue(result))
        }
    }

    override fun close() {
        val result = nativeClose(handle)
        // On failure nativeDestroy is skipped and the handle stays non-negative, so finalize
        // releases it later.
        if (result != 0) {
            throw ConverterException(NativeErrorCode.fromValue(result))
        }
        // Closing also releases the native handle.
        nativeDestroy(handle)
        // Marking the handle this way keeps finalize from destroying it a second time.
        handle = -1
    }

    protected fun finalize() {
        // Frees a handle that close never released.
        if (handle >= 0) {
            nativeDestroy(handle)
        }
    }

    private external fun nativeCreate(path: String, sps: ByteArray, pps: ByteArray): Int
    private external fun nativeAdd(handle: Int, frame: ByteArray): Int
    private external fun nativeClose(handle: Int): Int
    private external fun nativeDestroy(handle: Int)

    companion object
}
