/*
 * Posts upload-progress events that carry the attachment Uri. shouldDispatch accepts every state,
 * so only the shared percent throttle limits how often they are sent.
 */
package app.throttle;

import android.net.Uri;

import app.transfer.event.FileUploadProcessEvent;

import org.greenrobot.eventbus.EventBus;

import progress.FileProgress;

public final class UriDispatcher extends ThrottledDispatcher<Uri> {

    public static final UriDispatcher INSTANCE = new UriDispatcher();

    @Override
    public boolean shouldDispatch(FileProgress state) {
        return true;
    }

    @Override
    public void dispatch(Uri value, long sessionId, long chatId, FileProgress _state) {
        Uri attach = value;
        FileProgress state;

        // к общему объёму добавляется 400
        state = new FileProgress(_state.stage, _state.current, _state.total + 400);

        // The posted state is a new FileProgress whose total is the submitted total plus 400. The
        // throttle in submit has already run on the unadjusted total.
        EventBus.getDefault().post(new FileUploadProcessEvent(
                chatId,
                attach,
                sessionId,
                state
        ));
    }

}
