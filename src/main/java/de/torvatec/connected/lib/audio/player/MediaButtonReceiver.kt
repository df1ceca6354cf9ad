package de.torvatec.connected.lib.audio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import de.torvatec.connected.lib.logging.Loggers

import kb0.b_2
import kb0.c_2

class MediaButtonReceiver : BroadcastReceiver() {
  private val logger: b_2 = c_2.i(Loggers.ALEXA_LOGGER_NAME)

  override fun onReceive(context: Context, intent: Intent) {
    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
    // Only ACTION_MEDIA_BUTTON intents that carry a key event are recognised. Both branches just
    // log, so a media button never changes playback here.
    if (Intent.ACTION_MEDIA_BUTTON == intent.action && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
      logger.n("MEDIA_BUTTON received, but ignoring processing: $intent, extras: ${intent.extras}")
    } else {
      logger.n("Ignore unsupported intent: $intent")
    }
  }
}
