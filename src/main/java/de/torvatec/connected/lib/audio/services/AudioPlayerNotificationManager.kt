/*
 * Builds and posts the audio player's media notification on top of media3's
 * PlayerNotificationManager, adding previous and next buttons that call next and prev on the
 * IAudioPlayer. Each time a notification is built, a silent channel is first created if this
 * instance has not made one yet. The action list is then trimmed by three flags, the playlist and
 * the playback state. updateNotification posts the result under notificationId when the
 * notification permission is granted, then passes the built notification to
 * notificationUpdateListener. The nested receiver supplies the broadcast-backed previous and next
 * actions and routes their taps to the audio player, with Notification as the trigger.
 */
package de.torvatec.connected.lib.audio.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerNotificationManager

import de.torvatec.connected.lib.alexa_in_car.R
import de.torvatec.connected.lib.audio.models.IPlayerItem
import de.torvatec.connected.lib.audio.models.PlayerStateTrigger
import de.torvatec.connected.lib.audio.player.IAudioPlayer
import de.torvatec.connected.lib.logging.Loggers

import org.slf4j.Logger
import org.slf4j.LoggerFactory

@UnstableApi
class AudioPlayerNotificationManager(
    private val context: Context,
    private val channelId: String,
    private val channelName: String,
    val notificationId: Int,
    mediaDescriptionAdapter: IMediaDescriptionMetadataAdapter,
    private val audioPlayer: IAudioPlayer,
    private val logger: Logger = LoggerFactory.getLogger(Loggers.ALEXA_LOGGER_NAME),
    notificationListener: PlayerNotificationManager.NotificationListener? = null,
    smallIconResourceId: Int,
    playActionIconResourceId: Int,
    pauseActionIconResourceId: Int,
    stopActionIconResourceId: Int,
    rewindActionIconResourceId: Int,
    fastForwardActionIconResourceId: Int,
    previousActionIconResourceId: Int,
    nextActionIconResourceId: Int,
    groupKey: String? = null
) : PlayerNotificationManager(
    context,
    channelId,
    notificationId,
    mediaDescriptionAdapter,
    notificationListener,
    CustomAudioActionReceiver(audioPlayer),
    smallIconResourceId, playActionIconResourceId, pauseActionIconResourceId, stopActionIconResourceId, rewindActionIconResourceId, fastForwardActionIconResourceId, previousActionIconResourceId, nextActionIconResourceId, groupKey
) {

  /**
   * Called with each notification that updateNotification has just posted. It is not called when
   * the build returns null or the permission is missing.
   */
  var notificationUpdateListener: ((notification: Notification) -> Unit)? = null

  // keep track if the channel has been created already.
  private var channelCreated = false
  /**
   * Used for posting and cancelling under notificationId, while channel creation goes through the
   * platform NotificationManager instead.
   */
  private val notificationManager = NotificationManagerCompat.from(context)

  /**
   * Creates the notification channel for exoplayer notifications.
   */
  private fun createNotificationChannel() {
    logger.debug("create notification channel ")
    // The flag limits channel creation to the first call on this instance, and later calls only
    // log. The channel makes no sound, lights, vibration or badge, and is public on the lock
    // screen.
    if (!channelCreated) {
      val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      val channel = NotificationChannel(
          channelId,
          channelName,
          NotificationManager.IMPORTANCE_DEFAULT
      )
      channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
      channel.setSound(null, null)
      channel.enableLights(false)
      channel.enableVibration(false)
      channel.setShowBadge(false)
      notificationManager.createNotificationChannel(channel)

    }

    channelCreated = true
  }

  /**
   * Removes whatever notification is showing under notificationId.
   */
  fun cancelNotification() {
    notificationManager.cancel(notificationId)
  }

  /**
   * Overridden to create notification channel before calling super
   */
  public override fun createNotification(
      player: Player,
      builder: NotificationCompat.Builder?,
      ongoing: Boolean,
      largeIcon: Bitmap?
  ): NotificationCompat.Builder? {
    // The channel must exist before the builder is used, so this step runs ahead of super on every
    // build, including builds the base class starts itself.
    createNotificationChannel()
    return super.createNotification(player, builder, ongoing, largeIcon)
  }

  /**
   * These flags are read by getActions on each build, so a change shows only the next time a
   * notification is built.
   */
  var allowNextButton: Boolean = true
  var allowPrevButton: Boolean = true
  /**
   * When true, next is also hidden once the audio player's playlist has no following item.
   */
  var playbackManagedLocally: Boolean = true

  /**
   * Shows the next, previous, pause and play actions in the compact view.
   */
  override fun getActionIndicesForCompactView(
      actionNames: MutableList<String>,
      player: Player
  ): IntArray {
    // Indices point into the list getActions returns, so they follow its removals. For example,
    // [prev, rewind, pause, fastforward, next] gives [0, 2, 4].
    val result = mutableListOf<Int>()
    getActions(player).forEachIndexed { index, action ->
      when (action) {
        ACTION_CUSTOM_NEXT, ACTION_CUSTOM_PREVIOUS, ACTION_PAUSE, ACTION_PLAY -> {
          result.add(index)
        }
      }
    }
    return result.toIntArray()
  }

  override fun getActions(player: Player): MutableList<String> {
    val actions = super.getActions(player)

    // The && binds tighter than ||, so next is dropped whenever allowNextButton is false.
    // Otherwise it is dropped only for locally managed playback whose playlist has no next item.
    if (!allowNextButton || playbackManagedLocally && !audioPlayer.playlist.hasNext()) {
      actions.remove(ACTION_CUSTOM_NEXT)
    }

    // Previous is removed and, if allowed, reinserted at index 0, so it leads the list whatever
    // position the base class gave it.
    actions.remove(ACTION_CUSTOM_PREVIOUS)
    if (allowPrevButton) {
      actions.add(0, ACTION_CUSTOM_PREVIOUS)
    }

    // In the ended state neither play nor pause is offered, so the compact view then shows at most
    // previous and next.
    if (player.playbackState == Player.STATE_ENDED) {
      // Prevent toggle
      actions.remove(ACTION_PLAY)
      actions.remove(ACTION_PAUSE)
    }

    return actions
  }

  fun updateNotification(player: Player, playerItem: IPlayerItem) {
    // Null metadata makes the comparison false, so items without metadata keep the chronometer.
    val isZeroLength = playerItem.audioMetadata?.mediaLengthInMillis == 0L
    // Media with zero length gets no chronometer
    this.setUseChronometer(!isZeroLength)
    // Goes through the overridden createNotification, so the channel exists before this build is
    // posted.
    val notification = this.createNotification(
        player,
        NotificationCompat.Builder(
            context,
            channelId
        ),
        false,
        playerItem.coverImage
    )
    val notificationToShow = notification?.build()

    if (notificationToShow != null) {
      // Without POST_NOTIFICATIONS granted, nothing is posted and the listener is not called.
      if (ContextCompat.checkSelfPermission(
              context, android.Manifest.permission.POST_NOTIFICATIONS
          ) != PackageManager.PERMISSION_GRANTED
      ) {
        return
      }

      notificationManager.notify(notificationId, notificationToShow)
      notificationUpdateListener?.invoke(notificationToShow)
    }
  }

  /**
   * Custom action receiver for handling the play next/previous actions.
   */
  @UnstableApi
  class CustomAudioActionReceiver(private val audioPlayer: IAudioPlayer) : PlayerNotificationManager.CustomActionReceiver {

    override fun createCustomActions(
        context: Context,
        instanceId: Int
    ): MutableMap<String, NotificationCompat.Action> {

      // Both intents are limited to this app's package and use request code 0. Their differing
      // actions give each its own PendingIntent, and FLAG_UPDATE_CURRENT updates one that already
      // exists.
      val previousActionIntent =
          Intent(ACTION_CUSTOM_PREVIOUS).setPackage(context.packageName)
      val previousAction: NotificationCompat.Action =
          NotificationCompat.Action(
              R.drawable.exo_notification_previous,
              context.getString(R.string.exo_controls_previous_description),
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_IMMUTABLE is added from Android 12 on, where a pending intent must state
                // its mutability.
                PendingIntent.getBroadcast(context, 0, previousActionIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
              } else {
                PendingIntent.getBroadcast(context, 0, previousActionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
              }
          )

      val nextActionIntent = Intent(ACTION_CUSTOM_NEXT).setPackage(context.packageName)
      val nextAction: NotificationCompat.Action =
          NotificationCompat.Action(
              R.drawable.exo_notification_next,
              context.getString(R.string.exo_controls_next_description),
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(context, 0, nextActionIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
              } else {
                PendingIntent.getBroadcast(context, 0, nextActionIntent, PendingIntent.FLAG_UPDATE_CURRENT)
              }

          )

      // The keys match the strings returned by getCustomActions, which lets the base class find
      // each action's button.
      return mutableMapOf<String, NotificationCompat.Action>(
          ACTION_CUSTOM_PREVIOUS to previousAction,
          ACTION_CUSTOM_NEXT to nextAction
      )
    }

    /**
     * Lists both custom actions for any player. The outer getActions then removes or reorders
     * them.
     */
    override fun getCustomActions(player: Player): MutableList<String> {

      return mutableListOf<String>(
          ACTION_CUSTOM_PREVIOUS,
          ACTION_CUSTOM_NEXT
      )
    }

    /**
     * Only the next and previous action strings trigger anything here, and any other action is
     * ignored.
     */
    override fun onCustomAction(player: Player, action: String, intent: Intent) {
      if (action == ACTION_CUSTOM_NEXT) {
        audioPlayer.next(PlayerStateTrigger.Notification)
      } else if (action == ACTION_CUSTOM_PREVIOUS) {
        audioPlayer.prev(PlayerStateTrigger.Notification)
      }
    }
  }

  companion object {
    /**
     * Serve both as action keys and as the broadcast intent actions built in createCustomActions.
     */
    const val ACTION_CUSTOM_NEXT = "de.torvatec.connected.lib.exoplayer.next"
    const val ACTION_CUSTOM_PREVIOUS = "de.torvatec.connected.lib.exoplayer.prev"
  }

}
