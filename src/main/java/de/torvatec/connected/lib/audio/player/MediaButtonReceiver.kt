/*
 * Hands each incoming broadcast to the analytics tracking helper, then only logs it. A media
 * button intent that carries a key event is logged as ignored, and anything else as unsupported,
 * so no playback action starts here.
 */
package de.torvatec.connected.lib.audio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import de.torvatec.connected.lib.logging.Loggers

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MediaButtonReceiver : BroadcastReceiver() {
  private val logger: Logger = LoggerFactory.getLogger(Loggers.ALEXA_LOGGER_NAME)

  override fun onReceive(context: Context, intent: Intent) {
    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
    if (Intent.ACTION_MEDIA_BUTTON == intent.action && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
      logger.debug("MEDIA_BUTTON received, but ignoring processing: $intent, extras: ${intent.extras}")
    } else {
      logger.debug("Ignore unsupported intent: $intent")
    }
  }
}
