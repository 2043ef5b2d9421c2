/*
 * Locks the app and sends the user to password re-entry. lockApp resets the task queue, auth
 * session and optionally settings, then starts status polling. openReenterPassword starts
 * ReenterPassView and finishes the calling screen. BaseSecureActivity calls isUnlocked, then
 * lockApp, then openReenterPassword.
 */
package app.security.reauth;

import android.content.ContextWrapper;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.session.AuthSession;
import app.task.queue.TaskQueue;
import app.ui.SwipeBackActivity;

import app.di.KoinHolder;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.activity.reenterpassword.ReenterPassView;
import org.talnefen.messenger.app.App;

import kotlin.jvm.internal.Intrinsics;

public final class ReenterPasswordLauncher implements KoinComponent {
    public final boolean isUnlocked() {
        // True while App.isInForeground is false; lockApp sets it to true, so this turns false
        // after a lock.
        return !App.isInForeground;
    }

    public final void lockApp(boolean ignorePassword, boolean fast) {
        App.isInForeground = true;
        if (ignorePassword) {
            KoinHolder.getAppSettings(this).setSessionActive(false);
        }
        TaskQueue taskQueue = KoinHolder.getTaskQueue(this);
        taskQueue.flush();
        taskQueue.reset();
        AuthSession.INSTANCE.reset();
        // fast also clears all AppSettings, after the task queue and auth session have been reset.
        if (fast) {
            KoinHolder.getAppSettings(this).clear();
        }
        KoinHolder.getChainSession(this).startStatusPolling();
    }

    public final void openReenterPassword(ContextWrapper context, boolean fast) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, ReenterPassView.class);

        if (fast) {
            intent.addFlags(335577088);
        }

        context.startActivity(intent);
        // A SwipeBackActivity is closed with finishScreen and another AppCompatActivity with
        // finish; any other ContextWrapper is left running.
        if (context instanceof SwipeBackActivity) {
            ((SwipeBackActivity) context).finishScreen();
        } else if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).finish();
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

}
