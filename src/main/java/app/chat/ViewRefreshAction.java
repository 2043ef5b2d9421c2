package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Applies one applyStatus result to the view. The constructor arguments are, in order: isClosed,
 * cannotDecrypt, noPrivateKey, the presenter, showPanels, showWarning, warningColor, warningText,
 * showStatusPanel, statusColor, statusText and lockInput.
 */
public final class ViewRefreshAction extends Lambda<Unit> implements Function0<Unit> {
    public final boolean $cannotBeSent;
    public final boolean $currentInputAllowed;
    public final boolean $canDecrypt;
    public final ChatPresenter presenter;
    public final boolean $isCannotBeSent;
    public final boolean $needsClear;
    public final int $color;
    public final String $msgId;
    public final boolean $currentShowErrors;
    public final int $indColor;
    public final String $statusText;
    public final boolean $archive;

    @Override
    public Unit invoke() {
        try {
            // The keyboard path runs only when the chat is open, decryptable and has the key. An
            // IllegalStateException from the view is reported instead of thrown.
            if (!this.$cannotBeSent && !this.$currentInputAllowed && !this.$canDecrypt) {
                this.presenter.view.showMessageFragment();
            } else {
                this.presenter.view.hideMessageFragment();
            }
        } catch (IllegalStateException e) {
            this.presenter.interactor.reportError("chat", e);
        }
        if (this.$isCannotBeSent) {
            if (this.$needsClear) {
                this.presenter.view.showEncryptionWarning();
                this.presenter.view.setEncryptionWarningColor(this.$color);
                this.presenter.view.setEncryptionWarningText(this.$msgId);
            }
            if (this.$currentShowErrors) {
                this.presenter.view.showStatusPanel();
                this.presenter.view.setStatusColor(this.$indColor);
                this.presenter.view.setStatusText(this.$statusText);
                this.presenter.view.setTicketStatusClickable(true);
            } else {
                this.presenter.view.setTicketStatusClickable(false);
            }
        } else {
            this.presenter.view.hideEncryptionWarning();
            this.presenter.view.hideStatusPanel();
            this.presenter.view.setTicketStatusClickable(false);
        }
        // The two branches are chosen by the lockInput argument and the view's recording state.
        if (!this.$archive && !this.presenter.view.isRecording()) {
            this.presenter.view.showFabButton();
        } else {
            this.presenter.view.clearInput();
        }
        this.presenter.view.setSendEnabled(this.$isCannotBeSent);
        return Unit.INSTANCE;
    }

    public ViewRefreshAction(boolean z, boolean z2, boolean z3, ChatPresenter chatPresenter, boolean z4, boolean z5, int i,
            String str, boolean z6, int i2, String str2, boolean z7) {
        super(0);
        this.$cannotBeSent = z;
        this.$currentInputAllowed = z2;
        this.$canDecrypt = z3;
        this.presenter = chatPresenter;
        this.$isCannotBeSent = z4;
        this.$needsClear = z5;
        this.$color = i;
        this.$msgId = str;
        this.$currentShowErrors = z6;
        this.$indColor = i2;
        this.$statusText = str2;
        this.$archive = z7;
    }
}
