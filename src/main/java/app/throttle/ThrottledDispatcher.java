/*
 * Filters per-session progress reports so that subclasses only send a report when the percent has
 * risen. submit builds a FileProgress, compares its percent with the last one stored for the
 * sessionId, then asks the subclass through shouldDispatch. Only after all checks pass does it
 * record the percent and call dispatch.
 */
package app.throttle;

import java.util.HashMap;

import progress.FileProgress;

public abstract class ThrottledDispatcher<T> {

    /**
     * This map is static, so every subclass shares it: a sessionId used with two dispatchers has a
     * single last percent.
     */
    public static final HashMap<Long, Integer> lastStates = new HashMap<>();

    public final void submit(T value, long sessionId, long chatId, int stage, long current, long total) {
        FileProgress state = new FileProgress(stage, current, total);
        int percent = state.getPercent();

        // 1. Защита от отката прогресса
        Integer last = lastStates.get(sessionId);
        // Example: with 40 stored, a new 39 stops here, a new 40 stops at the next check, and a
        // new 41 goes on.
        if (last != null && percent < last) {
            return;
        }

        // 2. Защита от спама (прогресс уже показан)
        if (lastStates.get(sessionId) != null && lastStates.get(sessionId).equals(percent)) {
            return;
        }

        // 3. Полиморфная проверка
        if (!shouldDispatch(state)) {
            return;
        }

        // The percent is recorded only after shouldDispatch accepts, so a rejected state leaves
        // the previous percent in place.
        lastStates.put(sessionId, percent);
        dispatch(value, sessionId, chatId, state);
    }

    // Проверка условий отправки событий
    public abstract boolean shouldDispatch(FileProgress state);

    // Собственно, отправка события
    public abstract void dispatch(T value, long sessionId, long chatId, FileProgress state);

}
