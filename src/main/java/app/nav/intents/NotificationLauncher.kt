/*
 * Routes a launch intent to SecureView, a ticket chat back stack, a QR scanner back stack or
 * NavigationView, then finishes the hosting activity. The ActivityHost supplies the context,
 * activity starts, transitions and finish, while KoinHolder lookups supply the current context,
 * shared preferences and database. handleIntent is the entry point; startTicketStack and
 * startQrStack build stacks with NavigationView at the bottom, and cancelNotification clears a
 * ticket's notification when the ticket's status is -1.
 */
package app.nav.intents

import android.app.NotificationManager
import org.koin.java.KoinJavaComponent
import android.content.Context
import android.content.Intent

import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import app.core.NetworkStateTracker
import app.chat.event.TicketId
import app.core.types.pref.PreferenceKey
import app.di.ActivityLifecycleTracker
import app.security.BaseActivity
import app.di.KoinHolder
import org.greenrobot.eventbus.EventBus
import org.koin.core.Koin
import org.koin.core.KoinComponent

import org.talnefen.messenger.R
import org.talnefen.messenger.activity.chat.ChatView
import org.talnefen.messenger.activity.navigation.NavigationView
import org.talnefen.messenger.activity.readqr.ReadQRView
import org.talnefen.messenger.activity.secure.SecureView
import org.talnefen.messenger.app.App

/**
 * getKoin returns the global Koin instance, and this object is what each KoinHolder lookup
 * receives.
 */
internal class NotificationLauncher(launcher: ActivityHost) : KoinComponent {

    private val launcher = launcher
    // ────────────────────────────────────────────────────────────────────────────
    // Routes a launch intent; returns false when a push click could not be handled.
    fun handleIntent(intent: Intent, isSecureEach: Boolean): Boolean {
        // Secure‐each fast path:
        if (isSecureEach) {
            // The same no-animation and slide pair is applied before the start, after the start
            // and after finish.
            launcher.overridePendingTransition(
                    R.anim.anim_no_animation,
                    R.anim.anim_slide_push_in_out
            )
            // CLEAR_TOP is set and every incoming extra is copied, so the push data reaches
            // SecureView.
            val secureIntent = SecureView.createIntent(launcher.context).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtras(intent)
            }
            // The resume flag is set when SecureView is already the current context, or when it is
            // not and no activity is started; a null tracker counts as zero started.
            if (KoinHolder.getContextProvider(this).context !is SecureView) {
                if ((ActivityLifecycleTracker.instance?.startedCount ?: 0) == 0) {
                    secureIntent.putExtra(PreferenceKey.SOURCE_AUTH_RESUME_REQUIRED.name, true)
                }
            } else {
                secureIntent.putExtra(PreferenceKey.SOURCE_AUTH_RESUME_REQUIRED.name, true)
            }
            launcher.startActivity(secureIntent)
            launcher.overridePendingTransition(
                    R.anim.anim_no_animation,
                    R.anim.anim_slide_push_in_out
            )
            launcher.finish()
            launcher.overridePendingTransition(
                    R.anim.anim_no_animation,
                    R.anim.anim_slide_push_in_out
            )
            return true
        }

        // Normal push‐on‐push‐click path:
        val extras = intent.extras
        // Missing extras mean the intent is not treated as a push click.
        val isPushClick = extras?.getBoolean(PreferenceKey.IS_PUSH_CLICK.name, false) ?: false
        // A relaunch from recents carries this flag, so it skips push routing and falls through to
        // the NavigationView fallback.
        val isFromHistory = ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)

        if (isPushClick && !isFromHistory) {
            try {
                // getInt returns 0 for a missing id, which lands in the else branch and returns
                // false.
                val id = intent.extras!!.getInt(PreferenceKey.PUSH_NOTIFICATION_ID.name)
                when (id) {
                    1 -> { // Ticket
                        // Registration is guarded because EventBus throws when the same subscriber
                        // registers twice.
                        if (!EventBus.getDefault().isRegistered(NetworkStateTracker.INSTANCE)) EventBus.getDefault().register(NetworkStateTracker.INSTANCE)
                        startTicketStack(intent)
                        val ticketId = intent.extras!!.getLong(PreferenceKey.TICKET_ID_KEY.name)
                        // The TicketId event is posted only after the ticket stack has been
                        // started.
                        EventBus.getDefault().post(TicketId(ticketId))
                        launcher.finish()
                        return true
                    }
                    2 -> { // QR
                        if (!EventBus.getDefault().isRegistered(NetworkStateTracker.INSTANCE)) EventBus.getDefault().register(NetworkStateTracker.INSTANCE)
                        // In debug mode no QR stack starts, yet the activity still finishes and
                        // true is returned.
                        if (!App.isDebugMode) {
                            startQrStack()
                        }
                        launcher.finish()
                        return true
                    }
                    3 -> { // Navigation
                        val navIntent = Intent(launcher.context, NavigationView::class.java)
                        launcher.startActivity(navIntent)
                        launcher.applyActivityTransition()
                        launcher.finish()
                        return true
                    }
                    else -> return false
                }
            } catch (e: Exception) {
                // Any exception thrown while routing, including from the stack builders or the
                // database, is logged and reported as unhandled.
                e.printStackTrace()
                return false
            }
        }

        // Default fallback:
        val fallback = Intent(launcher.context, NavigationView::class.java)
        // Reached for non-push intents and for history relaunches.
        fallback.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        launcher.startActivity(fallback)
        launcher.finish()
        launcher.finish()
        return true
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Cancels a notification by its ID
    fun cancelNotification(notifyId: Long) {
        // Zero and negative ids are ignored.
        if (notifyId <= 0) return
        // A missing service makes the safe cast yield null and the call a no-op; toInt keeps only
        // the low 32 bits, so 4294967297 cancels id 1.
        val cms = launcher.context.getSystemService(Context.NOTIFICATION_SERVICE)
        (cms as? NotificationManager)?.cancel(notifyId.toInt())
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Builds the ticket chat back stack and starts it
    fun startTicketStack(intent: Intent) {
        // Extras must be present or !! throws, which handleIntent catches; missing keys read as 0.
        val groupId = intent.extras!!.getLong(PreferenceKey.TICKET_GROUP_ID.name)
        val curId   = intent.extras!!.getLong(PreferenceKey.TICKET_ID_KEY.name)

        // Build the NavigationView base
        val navigationIntent = Intent(launcher.context, NavigationView::class.java).apply {
            putExtra(PreferenceKey.IS_PUSH_CLICK.name, true)
            putExtra(PreferenceKey.TICKET_GROUP_ID.name, groupId)
            putExtra(PreferenceKey.TICKET_ID_KEY.name, curId)
        }
        // Build the ChatView intent
        val chatIntent = Intent(launcher.context, ChatView::class.java).apply {
            putExtra(PreferenceKey.TICKET_ID_KEY.name, curId)
            putExtra(PreferenceKey.TICKET_GROUP_ID.name, groupId)
            putExtra(PreferenceKey.SOURCE_NAME.name, SecureView::class.java.name)
            putExtra(PreferenceKey.IS_PUSH_CLICK.name, true)
            // Id 1 matches the ticket branch of handleIntent.
            putExtra(PreferenceKey.PUSH_NOTIFICATION_ID.name, 1)
        }

        // The current group is stored before any activity starts.
        KoinHolder.getSharedPreferenceService(this).setCurrentGroup(groupId)

        var splitChatIntentBuilder: IntentRouter?
        // Both branches put NavigationView first. After the first launch, the context from KoinHolder.getContextProvider
        // is used only if it is a BaseActivity and not App.
        if (App.isFirstLaunch.not()) {
            var context = KoinHolder.getContextProvider(this).context
            if ((context is App) || (context !is BaseActivity))
                context = launcher.context
            splitChatIntentBuilder = IntentRouter(context, App.isFirstLaunch.not())
            splitChatIntentBuilder.addIntent(navigationIntent)
        } else {
            splitChatIntentBuilder = IntentRouter(launcher.context, App.isFirstLaunch.not())
            splitChatIntentBuilder.addIntent(navigationIntent)
        }

        // Append the ChatView unless the ticket status is -1
        if (intent.extras!!.getInt(PreferenceKey.TICKET_STATUS.name) != -1) {
            // A null ticket map, or any stored status other than -1, adds the chat screen on top.
            val ticketMap = KoinHolder.getDatabaseService(this).findTicketMapById(curId)
            if (ticketMap?.status == -1) {
                // stored status is -1 → just cancel the notification
                cancelNotification(curId)
            } else {
                splitChatIntentBuilder.addIntent(chatIntent)
            }
        } else {
            // ticketStatus == -1 → just cancel the notification
            cancelNotification(curId)
        }

        // Fire off the back‐stack and animations
        if (splitChatIntentBuilder.useBackStack) {
            val intentStack = splitChatIntentBuilder.intentBuffer.value
            // NavigationView is added in both branches above, so this check passes for every call
            // here.
            check(intentStack.intents.isNotEmpty()) { "No intents added to TaskStackBuilder; cannot startActivities" }
            val intents = intentStack.intents.toTypedArray()
            if (!ContextCompat.startActivities(intentStack.context, intents, null)) {
                // fall back to starting the top intent in a new task
                val topIntent = Intent(intents[intents.size - 1])
                // The top intent is copied before adding NEW_TASK so it can be started from the
                // router's context alone.
                topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intentStack.context.startActivity(topIntent)
            }
        } else {
            // Without a back stack the router's TaskStackBuilder starts the same intents.
            splitChatIntentBuilder.stackBuilder.value.startActivities()
        }
        launcher.applyActivityTransition()
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Builds the “ReadQR” back‐stack and starts it
    fun startQrStack() {
        // NavigationView sits under the QR scanner, so backing out of the scanner returns to it.
        val navigationIntent = Intent(launcher.context, NavigationView::class.java).apply {
            putExtra(PreferenceKey.IS_PUSH_CLICK.name, true)
        }

        val qrScannerIntent = ReadQRView.createIntent(launcher.context, false)

        TaskStackBuilder.create(launcher.context)
                .addNextIntent(navigationIntent)
                .addNextIntent(qrScannerIntent)
                .startActivities()

        launcher.applyActivityTransition()
    }

    override fun getKoin(): Koin = KoinJavaComponent.getKoin()
}
