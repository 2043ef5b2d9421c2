/*
 * Wraps the tutorial activity's finishWithResult as a Kotlin no-argument function, so it can be
 * handed wherever a Function0 is expected.
 */
package app.tutorial.ui;

import org.talnefen.messenger.activity.tutorial.TutorialActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FinishTutorialAction extends Lambda implements Function0 {
    public final TutorialActivity activity;

    @Override
    public Object invoke() {
        activity.finishWithResult();
        return Unit.INSTANCE;
    }

    public FinishTutorialAction(TutorialActivity activity) {
        // Arity 0 matches Function0, whose invoke takes no argument.
        super(0);
        this.activity = activity;
    }
}
