/*
 * Posts file-download progress events on the EventBus for each submission that the shared throttle
 * in ThrottledDispatcher lets through, but never for a state at 100 percent.
 */
package app.throttle;

import app.transfer.event.FileDownloadProgressEvent;

import org.greenrobot.eventbus.EventBus;

import progress.FileProgress;

public final class EventDispatcher extends ThrottledDispatcher<Long> {

    public static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * A rejected 100 percent state is never stored in lastStates, so the last recorded percent for
     * that session stays below 100.
     */
    @Override
    public boolean shouldDispatch(FileProgress state) {
        // Здесь бизнес-правило: не слать события для 100%
        return state.getPercent() < 100;
    }

    @Override
    public void dispatch(Long value, long sessionId, long chatId, FileProgress state) {
        EventBus.getDefault().post(new FileDownloadProgressEvent(
                chatId,
                sessionId,
                state
        ));
    }

}
