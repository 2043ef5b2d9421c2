package app.ticket.notification;

import android.app.Activity;
import android.app.NotificationManager;

import app.security.BaseActivity;

import s.o.a.l;

public final class NotificationDismisser implements l {
    public final BaseActivity activity;
    public final long notificationId;

    public NotificationDismisser(BaseActivity baseActivity, long notificationId) {
        this.activity = baseActivity;
        this.notificationId = notificationId;
    }

    @Override
    public void b() {
        NotificationManager notificationManager;
        Activity hostActivity = this.activity;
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
    public void a() {
    }
}
