/*
 * A shared one-argument callback that ignores its argument and returns Unit, used as the button
 * action of the missing-key dialog in MembersPresenter.
 */
package app.contacts.members;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IgnoreContactAction extends Lambda implements Function1 {
    public static final IgnoreContactAction INSTANCE = new IgnoreContactAction();

    @Override
    public Object invoke(Object item) {
        return Unit.INSTANCE;
    }

    public IgnoreContactAction() {
        super(1);
    }
}
