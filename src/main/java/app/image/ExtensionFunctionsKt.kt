/*
 * Helpers for widget code: they map a remote command to its name, decode image bytes into bitmaps
 * (optionally scaled), encode bitmaps as PNG, wrap bitmaps as Glance image providers, and turn a
 * suspend call or a flow's collection into flow and job forms.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.os.Build

import androidx.glance.ImageProvider

import app.vehicle.RemoteCommandVariant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn

import java.io.ByteArrayOutputStream
import java.util.Locale

/**
 * Only six variants have names; any other variant yields an empty string.
 */
internal fun RemoteCommandVariant.toCommandName(): String {
    return when (this) {
        RemoteCommandVariant.Lock2 -> "lock"
        RemoteCommandVariant.Unlock -> "unlock"
        RemoteCommandVariant.Climatize -> "climatize"
        RemoteCommandVariant.Lights -> "lights"
        RemoteCommandVariant.Horn -> "horn"
        RemoteCommandVariant.Locate -> "locate"
        else -> ""
    }
}

/**
 * Returns null when the receiver is null or the bytes cannot be decoded; otherwise it resizes the
 * bitmap with filtering to exactly reqWidth by reqHeight, ignoring aspect ratio.
 */
internal fun ByteArray?.decodeScaledBitmap(reqWidth: Int, reqHeight: Int): Bitmap? {
    return this?.let {
        val b = BitmapFactory.decodeByteArray(it, 0, it.size) ?: return null
        Bitmap.createScaledBitmap(b, reqWidth, reqHeight, true)
    }
}

/**
 * The action runs again on every collection, and its one result is emitted once.
 */
internal fun <T> singleValueFlow(action: suspend () -> T): Flow<T> = flow {
    emit(action())
}

/**
 * Upstream errors go to onError, so the returned Job completes instead of failing.
 */
internal fun <T> Flow<T>.launchWith(scope: CoroutineScope, onError: (Throwable) -> Unit): Job =
    catch { onError(it) }.launchIn(scope)

internal fun ByteArray.decodeBitmap(): Bitmap {
    return BitmapFactory.decodeByteArray(this, 0, this.size, BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.ARGB_8888
    })
}

/**
 * PNG is lossless, so the quality argument 100 has no effect.
 */
internal fun Bitmap.toPngBytes(): ByteArray {
    return ByteArrayOutputStream().apply {
        compress(Bitmap.CompressFormat.PNG, 100, this)
    }.toByteArray()
}

internal fun Bitmap.toImageProvider(): ImageProvider {
    // Upper-casing with Locale.ROOT keeps the brand check free of device-locale case rules, and
    // Huawei devices get the bitmap wrapped in an Icon.
    return if (Build.BRAND.uppercase(Locale.ROOT) == "HUAWEI") {
        @Suppress("DEPRECATION")
        ImageProvider(Icon.createWithBitmap(this))
    } else ImageProvider(this)
}

internal fun ByteArray.toImageProviderFromBytes(): ImageProvider {
    return decodeBitmap().toImageProvider()
}
