/*
 * A connection status bar that shows a status in an expanding container. showStatus refreshes
 * latestStatus from ConnectionStatusManager. On the first call it marks the bar displayed, sets
 * the status, expands the container on the UI thread and posts autoCollapseTask 1250 ms later;
 * later calls only restart that delay. showContainer acts only while expandAllowed is set, and
 * display hides the container.
 */
package org.talnefen.messenger.view.connectionstatusbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.async.UiThreads;
import app.ui.connection.ConnectionStatusManager;
import app.ui.connection.ExpandViewOnUiThread;
import app.ui.connection.RefreshStatusBarTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AnimatedStatusBarView extends EmailConfirmationStatusBarView {
    /**
     * Set to true only inside ShowStatusTask within this class. While it stays true, each
     * showStatus call just reschedules autoCollapseTask.
     */
    public boolean displayed;
    public boolean expandAllowed;
    public boolean autoExpandCollapseAllowed;
    public ConnectionStatus latestStatus;
    public final Runnable autoCollapseTask;
    public static final int DEFAULT_VALUE2 = 0;

    public AnimatedStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Seeded from the manager's current status so it holds a value before showStatus is first
        // called.
        latestStatus = ConnectionStatusManager.currentStatus;
        autoCollapseTask = new RefreshStatusBarTask(this);
    }

    @Override
    public void showContainer() {
        if (expandAllowed) {
            Context context = getContext();
            UiThreads.runOnUiThread(context, new ContainerRemovalAction(this));
        }
    }

    public final void showStatus(final ConnectionStatus connectionStatus) {
        // latestStatus takes the manager's current value. The argument is used only by setStatus
        // on the first-show path.
        latestStatus = ConnectionStatusManager.currentStatus;
        if (displayed) {
            // Already shown: only restart the collapse delay
            getHandler().removeCallbacks(autoCollapseTask);
            getHandler().postDelayed(autoCollapseTask, 1250);
        } else {
            Context uiContext = getContext();

            // Runs on the UI thread. Extending Lambda with arity 1 lets it pass as a Kotlin
            // Function1, and its argument is ignored.
            final class ShowStatusTask extends Lambda implements Function1 {
                ShowStatusTask() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    displayed = true;
                    setStatus(connectionStatus);
                    RelativeLayout v = getContainer();
                    Context context = getContext();
                    UiThreads.runOnUiThread(context, new ExpandViewOnUiThread(v));
                    Handler handler = getHandler();
                    // getHandler returns null while the view is not attached to a window; in that
                    // case no delayed task is posted.
                    if (handler != null) {
                        handler.postDelayed(autoCollapseTask, 1250);
                    }

                    return Unit.INSTANCE;
                }
            }

            UiThreads.runOnUiThread(uiContext, new ShowStatusTask());
        }
    }

    public final boolean getAutoExpandCollapseAllowed() {
        return this.autoExpandCollapseAllowed;
    }

    public final boolean getExpandAllowed() {
        return this.expandAllowed;
    }

    public final void setAutoExpandCollapseAllowed(boolean autoExpandCollapseAllowed) {
        this.autoExpandCollapseAllowed = autoExpandCollapseAllowed;
    }

    public final void setExpandAllowed(boolean expandAllowed) {
        this.expandAllowed = expandAllowed;
    }


    /** A screen's first show of the bar: it stays collapsed until a status comes (see showStatus). */
    public final void display() {
        hideContainer();
    }
}
