package app.attachments.picker;

import java.util.Date;

import org.koin.java.KoinJavaComponent;

import app.alarm.AlarmSubscription;
import app.context.ContextProvider;
import app.data.repository.DraftRepository;
import app.session.send.DatePickCallback;
import app.session.send.DeadlineCalculator;
import app.ui.picker.PickerPopup;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.talnefen.messenger.database.database.MessageDraft;

/**
 * The deadline picker of a draft (the composer's alarm button), opened on the current screen at
 * the draft's deadline or the next half hour. The chosen time goes into the draft and to onClose;
 * a removed deadline gives 0, a dismissed picker -1.
 */
public final class AttachmentPicker implements AlarmSubscription {
    public final PickerPopup popup;

    public AttachmentPicker(long ticketId, Function1<? super Long, Unit> onClose) {
        MessageDraft draft = KoinJavaComponent.get(DraftRepository.class).getDraft(ticketId);
        long alarmDate = draft == null ? 0L : draft.getAlarmDate();
        Date initial = alarmDate > System.currentTimeMillis() ? new Date(alarmDate) : DeadlineCalculator.INSTANCE.nextDeadline();
        popup = new PickerPopup(KoinJavaComponent.get(ContextProvider.class).getContext(), initial, new DatePickCallback(onClose, ticketId));
        popup.show();
    }

    @Override
    public void dismiss() {
        if (popup.showing) {
            popup.dismiss();
        }
    }
}
