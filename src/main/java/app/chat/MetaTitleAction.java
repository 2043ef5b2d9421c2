/*
 * A no-argument function that sets the presenter's two-line toolbar from the interactor's title,
 * subtitle and deadline text, for example "#42" over the cached header.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MetaTitleAction extends Lambda implements Function0 {
    public final ChatPresenter owner;

    public MetaTitleAction(ChatPresenter owner) {
        super(0);
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        this.owner.view.setTwoLinesSubtitle(this.owner.interactor.getTitle(), this.owner.interactor.getSubtitle(), this.owner.interactor.getDeadlineText());
        return Unit.INSTANCE;
    }
}
