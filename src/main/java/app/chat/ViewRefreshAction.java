/*
 * Applies on the view the state that applyStatus computed: whether the message composer shows, the
 * encryption warning and status panels, whether the status is clickable, and whether input is
 * locked. All values are fixed at construction, so the step shows the state from the moment it was
 * queued.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewRefreshAction extends Lambda<Unit> implements Function0<Unit> {
    public final boolean isClosed;
    public final boolean cannotDecrypt;
    public final boolean noPrivateKey;
    public final ChatPresenter presenter;
    public final boolean showPanels;
    public final boolean showWarning;
    public final int warningColor;
    public final String warningText;
    public final boolean showStatusPanel;
    public final int statusColor;
    public final String statusText;
    public final boolean lockInput;

    @Override
    public Unit invoke() {
        try {
            // The composer shows only for an open ticket in a readable chat. An
            // IllegalStateException from this switch is reported, and the panels below are still
            // updated.
            if (!this.isClosed && !this.cannotDecrypt && !this.noPrivateKey) {
                this.presenter.view.showMessageFragment();
            } else {
                this.presenter.view.hideMessageFragment();
            }
        } catch (IllegalStateException e) {
            this.presenter.interactor.reportError("chat", e);
        }
        // When showPanels is false, both panels are hidden. When it is true, each panel shows only
        // if its own flag is set; a warning whose flag is clear is left as it was, and a status
        // panel whose flag is clear is made not clickable.
        if (this.showPanels) {
            if (this.showWarning) {
                this.presenter.view.showEncryptionWarning();
                this.presenter.view.setEncryptionWarningColor(this.warningColor);
                this.presenter.view.setEncryptionWarningText(this.warningText);
            }
            if (this.showStatusPanel) {
                this.presenter.view.showStatusPanel();
                this.presenter.view.setStatusColor(this.statusColor);
                this.presenter.view.setStatusText(this.statusText);
                this.presenter.view.setTicketStatusClickable(true);
            } else {
                this.presenter.view.setTicketStatusClickable(false);
            }
        } else {
            this.presenter.view.hideEncryptionWarning();
            this.presenter.view.hideStatusPanel();
            this.presenter.view.setTicketStatusClickable(false);
        }
        // The FAB shows only when input is unlocked and no recording is running; otherwise the
        // input is cleared.
        if (!this.lockInput && !this.presenter.view.isRecording()) {
            this.presenter.view.showFabButton();
        } else {
            this.presenter.view.clearInput();
        }
        // Sending is enabled exactly when showPanels holds; this runs after any
        // setSendEnabled(true) call that applyStatus made directly.
        this.presenter.view.setSendEnabled(this.showPanels);
        return Unit.INSTANCE;
    }

    public ViewRefreshAction(boolean isClosed, boolean cannotDecrypt, boolean noPrivateKey, ChatPresenter chatPresenter, boolean showPanels, boolean showWarning, int warningColor,
            String warningText, boolean showStatusPanel, int statusColor, String statusText, boolean lockInput) {
        super(0);
        this.isClosed = isClosed;
        this.cannotDecrypt = cannotDecrypt;
        this.noPrivateKey = noPrivateKey;
        this.presenter = chatPresenter;
        this.showPanels = showPanels;
        this.showWarning = showWarning;
        this.warningColor = warningColor;
        this.warningText = warningText;
        this.showStatusPanel = showStatusPanel;
        this.statusColor = statusColor;
        this.statusText = statusText;
        this.lockInput = lockInput;
    }
}
