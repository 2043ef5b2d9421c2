/*
 * No-argument Kotlin function that posts OnMuteChanged with the inverse of enabled to the default
 * EventBus as a sticky event, then returns Unit.
 */
package app.profile.edit;

import app.event.model.OnMuteChanged;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.greenrobot.eventbus.EventBus;

public final class PostEventAction extends Lambda implements Function0 {
    public final boolean enabled;

    public PostEventAction(boolean z) {
        super(0);
        this.enabled = z;
    }

    @Override
    public Object invoke() {
        EventBus.getDefault().postSticky(new OnMuteChanged(!this.enabled));
        return Unit.INSTANCE;
    }
}
