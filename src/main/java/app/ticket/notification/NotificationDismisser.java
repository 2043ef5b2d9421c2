/*
 * Alert listener that cancels the system notification with the stored id when the in-app alert is
 * shown; hiding the alert does nothing.
 */
package app.ticket.notification;

import android.app.Activity;
import android.app.NotificationManager;

import app.security.BaseActivity;

import com.tapadoo.alerter.OnShowAlertListener;

public final class NotificationDismisser implements OnShowAlertListener, com.tapadoo.alerter.OnHideAlertListener {
    public final BaseActivity activity;
    public final long notificationId;

    public NotificationDismisser(BaseActivity baseActivity, long notificationId) {
        this.activity = baseActivity;
        this.notificationId = notificationId;
    }

    @Override
    public void onShow() {
        NotificationManager notificationManager;
        Activity hostActivity = this.activity;
        // With a null activity there is no NotificationManager and nothing is cancelled.
        if (hostActivity == null) {
            notificationManager = null;
        } else {
            notificationManager = (NotificationManager) hostActivity.getSystemService("notification");
        }
        if (notificationManager != null) {
            // The long id is narrowed to int, so ids outside int range wrap: 4294967297 cancels id
            // 1.
            notificationManager.cancel((int) this.notificationId);
        }
    }

    @Override
    public void onHide() {
    }
}
