/*
 * A step that sendDraft queues to show a warning. The message is used as a key: the view localizes
 * it and shows the result as a toast, with 0 as the second argument. Kinds 0, 1 and 2 show the
 * warning in the same way.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.ui.contract.ViewHost;

public final class DraftWarningAction extends Lambda<Unit> implements Function0<Unit> {
    public final int kind;
    /**
     * Both fields are held as Object; when the step runs, the presenter is cast to ChatPresenter
     * and the message to String.
     */
    public final Object presenter;
    public final Object $message;

    @Override
    public final Unit invoke() {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                }
                ViewHost host = ((ChatPresenter) this.presenter).view;
                host.showToast(host.getLocalizedString((String) this.$message), 0);
                return Unit.INSTANCE;
            }
            ViewHost host = ((ChatPresenter) this.presenter).view;
            host.showToast(host.getLocalizedString((String) this.$message), 0);
            return Unit.INSTANCE;
        }
        ViewHost host = ((ChatPresenter) this.presenter).view;
        host.showToast(host.getLocalizedString((String) this.$message), 0);
        return Unit.INSTANCE;
    }

    public DraftWarningAction(int kind, Object presenter, Object message) {
        super(0);
        this.kind = kind;
        this.presenter = presenter;
        this.$message = message;
    }
}
