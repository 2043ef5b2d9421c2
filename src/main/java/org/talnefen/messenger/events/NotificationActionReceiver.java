/*
 * Handles an action chosen from a push notification. It reads the notification id, cancels that
 * notification, then acts on the ACTION extra. For CONFIRM_STATUS_CHANGE it asks ChainApi to set
 * the ticket's new status. After the server call succeeds, it writes the same status into the
 * local Meta record.
 */
package org.talnefen.messenger.events;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.chain.api.ChainApi;
import app.core.model.JsonFunction;
import app.core.types.pref.PreferenceKey;
import app.data.repository.MetaRepository;

import org.koin.java.KoinJavaComponent;

import org.talnefen.messenger.database.database.Meta;
import org.json.JSONObject;

/**
 * Обработчик действий с push-уведомлениями.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a missing id, so nothing is cancelled or changed without one.
        int notificationId = intent.getIntExtra(PreferenceKey.PUSH_NOTIFICATION_ID.name(), -1);
        if (notificationId == -1) {
            return;
        }

        // The notification is cancelled before the action extras are checked, so it is dismissed
        // even if later extras are missing.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        // ACTION must be present, because a switch on a null String throws NullPointerException.
        // Any other action only cancels the notification.
        String action = intent.getStringExtra("ACTION");
        switch (action) {
            case ("CONFIRM_STATUS_CHANGE")  :
                // Ticket id and status both use -1 as "absent". For example, TICKET_ID 42 with no
                // NEW_STATUS returns before any network call.
                final long ticketId = intent.getLongExtra("TICKET_ID", -1L);
                if (ticketId == -1) {
                    return;
                }

                final int newStatus = intent.getIntExtra("NEW_STATUS", -1);
                if (newStatus == -1) {
                    return;
                }

                ChainApi chainService = KoinJavaComponent.get(ChainApi.class);

                chainService.updateTicket(ticketId, newStatus, null, new JsonFunction() {
                    @Override
                    public void onSuccess(JSONObject obj) {

                        // Local meta changes only inside the updateTicket callback, and only if a
                        // record exists.
                        MetaRepository repository = KoinJavaComponent.get(MetaRepository.class);

                        Meta meta = repository.getMeta(ticketId);
                        if (meta != null) {
                            meta.setStatusId(newStatus);

                            KoinJavaComponent.get(MetaRepository.class).insertMetas(meta);
                        }
                    }
                }, null);
        }
    }
}
