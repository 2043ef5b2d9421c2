/*
 * Creates one high-importance notification channel with vibration turned off, the first time this
 * object is accessed. The init block gets a context from the global Koin container through
 * getKoin, so Koin must be started before anything touches this object.
 */
package app.attachment.download

import android.app.NotificationChannel
import org.koin.java.KoinJavaComponent
import android.app.NotificationManager
import android.content.Context.NOTIFICATION_SERVICE
import android.os.Build
import app.context.ContextProvider

import org.koin.core.Koin
import org.koin.core.KoinComponent

object NotificationChannelSetup : KoinComponent {

    init {
        val context = (getKoin().get(ContextProvider::class, null, null) as ContextProvider).getContext()

        val notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        with(notificationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A channel that already exists under this id is left as it is, and below API 26
                // nothing is created, so running this again is harmless.
                if (getNotificationChannel("org.talnefen.messenger.work_channel_1") == null) {
                    NotificationChannel(
                        "org.talnefen.messenger.work_channel_1",
                        "org.example.messenger.work_channel",
                        NotificationManager.IMPORTANCE_HIGH
                    ).apply {
                        description = "org.example.messenger.work_first_channel"
                        enableVibration(false)
                    }.also {
                        createNotificationChannel(it)
                    }
                }
            }
        }
    }

    override fun getKoin(): Koin = KoinJavaComponent.getKoin()
}
