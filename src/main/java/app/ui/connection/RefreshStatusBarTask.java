/*
 * Runnable that asks the bar to animate its container collapsing, passing ExpandCollapseAction so
 * the bar's latest status and expand state can be applied afterwards.
 */
package app.ui.connection;

import org.talnefen.messenger.view.connectionstatusbar.AnimatedStatusBarView;

public final class RefreshStatusBarTask implements Runnable {
    public final AnimatedStatusBarView statusBarView;

    @Override
    public final void run() {
        AnimatedStatusBarView statusBarView = this.statusBarView;
        int i = AnimatedStatusBarView.DEFAULT_VALUE2;
        statusBarView.animateCollapse(statusBarView.getContainer(), new ExpandCollapseAction(statusBarView));
    }

    public RefreshStatusBarTask(AnimatedStatusBarView statusBarView) {
        this.statusBarView = statusBarView;
    }
}
