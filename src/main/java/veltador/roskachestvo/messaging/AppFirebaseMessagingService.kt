/*
 * Receives push tokens and data messages from Firebase Cloud Messaging. A new token is saved to
 * AuthorizationPreferences and sent through ProfileInteractor. Any earlier send still pending is
 * disposed, and so is the current one when the service is destroyed. A data message becomes a
 * system notification whose tap opens AppActivity with the same type and id as extras. The
 * companion's counter is shared across calls and serves as both the PendingIntent request code and
 * the notification id.
 */
package veltador.roskachestvo.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.reactivex.disposables.Disposable

import org.koin.android.ext.android.inject

import veltador.roskachestvo.R
import veltador.roskachestvo.data.local.prefs.AuthorizationPreferences
import veltador.roskachestvo.domain.interactor.ProfileInteractor
import veltador.roskachestvo.presentation.AppActivity

class AppFirebaseMessagingService : FirebaseMessagingService() {

    private val profileInteractor: ProfileInteractor by inject()
    private val preferences: AuthorizationPreferences by inject()
    private var sendTokenDisposable: Disposable? = null

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        preferences.pushToken = token
        // Drops a send still in flight for an older token, so only the newest token's request
        // stays subscribed.
        sendTokenDisposable?.dispose()
        // Both handlers are empty, so a failed send is ignored here and not retried.
        sendTokenDisposable = profileInteractor.sendPushToken(token).subscribe({}, {})
    }

    override fun onDestroy() {
        sendTokenDisposable?.dispose()
        super.onDestroy()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Messages without a data payload produce no notification.
        if (remoteMessage.data.isNotEmpty()) {
            // Both keys must be present and id must parse as an Int, or this throws before a
            // notification is built; title and body may be null.
            createNotification(
                applicationContext,
                remoteMessage.data[KEY_TYPE]!!,
                remoteMessage.data[KEY_ID]!!.toInt(),
                remoteMessage.notification?.title,
                remoteMessage.notification?.body
            )
        }
    }

    companion object {
        /**
         * Starts at 0 for each process; after three notifications the next one uses 3.
         */
        private var notificationId = 0

        const val KEY_TYPE = "type"
        const val KEY_ID = "id"

        const val TYPE_ARTICLE = "article"
        const val TYPE_RESEARCH = "research"

        fun createNotification(
            context: Context,
            type: String,
            id: Int,
            title: String?,
            body: String?
        ) {
            val intent = Intent(context, AppActivity::class.java).apply {
                // If AppActivity is already on top, it receives the intent through onNewIntent
                // instead of starting a new instance.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(KEY_TYPE, type)
                putExtra(KEY_ID, id)
            }
            // Each notification uses its own request code, and the extras are refreshed if a code
            // is reused.
            val pIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // The same string is used to create the channel below, so the builder and the channel
            // match.
            val channelId = context.getString(R.string.app_name)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pIntent)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels exist only from API 26; registering an existing id again is allowed, so
            // this runs on every notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "Example App",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(channel)
            }

            // Post-increment uses the current value, then moves the counter on, so later
            // notifications get new ids and do not replace this one.
            notificationManager.notify(notificationId++, notificationBuilder.build())
        }
    }
}
