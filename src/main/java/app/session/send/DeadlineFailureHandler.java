/*
 * Handles a failed deadline change given an integer error code. It shows the localized
 * "deadline_set_failure" toast on the UI thread, then forwards the code to the optional onFailure
 * callback.
 */
package app.session.send;

import app.async.UiThreads;
import app.di.KoinHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DeadlineFailureHandler extends Lambda implements Function1 {
    public final Function1<Integer, Unit> onFailure;

    @Override
    public Object invoke(Object arg) {
        int errorCode = ((Number) arg).intValue();
        try {
            DeadlineCalculator calculator = DeadlineCalculator.INSTANCE;
            String message = KoinHolder.getThemeResolver(calculator).getString("deadline_set_failure");
            UiThreads.runOnUiThread(KoinHolder.getContextProvider(calculator).getContext(), new ShowToastOnUiThread(message));
        } catch (Exception ex) {}
        Function1<Integer, Unit> onFailure = this.onFailure;
        if (onFailure != null) {
            onFailure.invoke(errorCode);
        }
        return Unit.INSTANCE;
    }

    public DeadlineFailureHandler(Function1<? super Integer, Unit> onFailure) {
        super(1);
        this.onFailure = (Function1<Integer, Unit>) onFailure;
    }
}
