/*
 * Touch handler that hands every touch event on its view to the contacts view's voice record
 * controller.
 */
package app.contacts.chips;

import android.view.MotionEvent;
import android.view.View;

import app.recorder.ui.VoiceRecordController;

import org.talnefen.messenger.activity.contacts.ContactsView;

public final class ContactsTouchListener implements View.OnTouchListener {
    
    public final ContactsView contactsView;
    
    public ContactsTouchListener(final ContactsView contactsView) {
        super();
        this.contactsView = contactsView;
    }
    
    @java.lang.Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        VoiceRecordController it = this.contactsView.ticketPresenter;
        // With no controller the event is still consumed, but nothing handles it.
        if (it != null) {
            it.handleTouch(event);
        }
        // Returning true marks the event as consumed, so the view's own touch handling does not
        // run.
        return true;
    }
}
