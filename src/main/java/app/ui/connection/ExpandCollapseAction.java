/*
 * Function0 given to animateCollapse by RefreshStatusBarTask. It applies the bar's latestStatus,
 * clears displayed, and turns off expansion when automatic expand and collapse is not allowed.
 */
package app.ui.connection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.talnefen.messenger.view.connectionstatusbar.AnimatedStatusBarView;

public final class ExpandCollapseAction extends Lambda implements Function0 {
    public final AnimatedStatusBarView statusBarView;

    @Override
    public Object invoke() {
        AnimatedStatusBarView animatedStatusBarView = statusBarView;
        animatedStatusBarView.setStatus(animatedStatusBarView.latestStatus);
        statusBarView.displayed = false;
        // When automatic expand and collapse is allowed, the current expand setting is left as it
        // is.
        if (!statusBarView.getAutoExpandCollapseAllowed()) {
            statusBarView.setExpandAllowed(false);
        }
        return Unit.INSTANCE;
    }

    public ExpandCollapseAction(AnimatedStatusBarView statusBarView) {
        super(0);
        this.statusBarView = statusBarView;
    }
}
