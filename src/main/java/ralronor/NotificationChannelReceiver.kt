/*
 * Creates five notification channels, each built from an id and a name string resource at default
 * importance, but only on devices whose manufacturer contains "oppo" in any case. As a singleton
 * BroadcastReceiver, it first reports each broadcast to the Sensors Analytics push tracker and
 * then reruns the same creation, so channel names are re-read from resources at that moment.
 */
package ralronor

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

object NotificationChannelReceiver : BroadcastReceiver() {
    fun createNotificationChannels2(context: Context) {
        // Matching is by substring and ignores case, so "OPPO" passes; devices from other makers
        // get no channels from here.
        if (Build.MANUFACTURER.contains("oppo", ignoreCase = true)) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not duplicate it; Android keeps that
            // channel and may update its name, so repeated calls can refresh names.
            notificationManager.createNotificationChannels(
                listOf(
                    NotificationChannel(context.getString(R.string.channel1Id), context.getString(R.string.channel1Name), NotificationManager.IMPORTANCE_DEFAULT),
                    NotificationChannel(context.getString(R.string.channel2Id), context.getString(R.string.channel2Name), NotificationManager.IMPORTANCE_DEFAULT),
                    NotificationChannel(context.getString(R.string.channel3Id), context.getString(R.string.channel3Name), NotificationManager.IMPORTANCE_DEFAULT),
                    NotificationChannel(context.getString(R.string.channel4Id), context.getString(R.string.channel4Name), NotificationManager.IMPORTANCE_DEFAULT),
                    NotificationChannel(context.getString(R.string.channel5Id), context.getString(R.string.channel5Name), NotificationManager.IMPORTANCE_DEFAULT),
                )
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The intent's action is not checked, so any broadcast delivered to this receiver triggers
        // channel creation.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        // 创建通知通道
        createNotificationChannels2(context)
    }
}
