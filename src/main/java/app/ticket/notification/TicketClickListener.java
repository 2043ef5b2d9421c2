/*
 * Handles a click on an in-app ticket alert. It hides the alert, posts the click event, stores the
 * ticket as current in shared preferences and posts a group switch event only if the current
 * ticket changed. It then opens ChatView with realTicketId as an extra.
 */
package app.ticket.notification;

import android.content.Intent;
import android.view.View;

import app.core.types.pref.PreferenceKey;
import app.event.model.OnGroupSwitchInternal;
import app.security.BaseActivity;

import app.di.KoinHolder;

import org.talnefen.messenger.activity.chat.ChatView;

import com.tapadoo.alerter.Alerter;

public final class TicketClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final long groupId;
    public final long realTicketId;
    public final long ticketId;

    public TicketClickListener(long groupId, long ticketId, long realTicketId, BaseActivity baseActivity) {
        this.groupId = groupId;
        this.ticketId = ticketId;
        this.realTicketId = realTicketId;
        this.activity = baseActivity;
    }

    public final void onClick(View view) {
        long groupId = this.groupId;
        long ticketId = this.ticketId;
        long realTicketId = this.realTicketId;
        BaseActivity baseActivity = this.activity;
        Alerter.hide();
        // The posted click event carries ticketId.
        org.greenrobot.eventbus.EventBus.getDefault().post(new OnInAppNotificationClick(ticketId));
        AttachmentViewBinder attachmentViewBinder = AttachmentViewBinder.INSTANCE;
        // Must read the stored id before the setters below; moving it after them would make
        // switched always false.
        boolean switched = KoinHolder.getSharedPreferenceService(attachmentViewBinder).getCurrentTicketId() != ticketId;
        KoinHolder.getSharedPreferenceService(attachmentViewBinder).setRealTicketId(realTicketId);
        KoinHolder.getSharedPreferenceService(attachmentViewBinder).setCurrentTicketId(ticketId);
        // Clicking the ticket that is already current still updates the preferences and opens the
        // chat, but posts no switch event.
        if (switched) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new OnGroupSwitchInternal(ticketId));
        }
        Intent intent = new Intent(baseActivity, ChatView.class);
        // The extra key is the name of the TICKET_ID_KEY constant, and it holds realTicketId, not
        // ticketId.
        intent.putExtra(PreferenceKey.TICKET_ID_KEY.name(), realTicketId);
        if (baseActivity != null) {
            baseActivity.startActivity(intent);
        }
        if (baseActivity != null) {
            // The transition is applied only after startActivity has been called.
            baseActivity.applyActivityTransition();
        }
    }
}
