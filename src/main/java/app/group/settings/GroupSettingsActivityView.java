/*
 * Screen-side operations the group settings presenter calls: showing members, subtitle, dialogs
 * and toasts, reporting network and processing state, finishing, and returning a result.
 * runOnUiThread2 is how the presenter posts work from model callbacks.
 */
package app.group.settings;

import app.contact.members.ContactMembersAdapter;
import app.ui.contract.ViewHost;
import app.ui.contract.result.ResultSink;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface GroupSettingsActivityView extends ViewHost, ResultSink {
    void setAdapter2(ContactMembersAdapter adapter);

    void showSubtitle(String subtitle);

    void showLoading();

    boolean hasNetwork();

    boolean isProcessing();

    boolean closeScreen();

    void showAdminOptions();

    void showNotAllowed();

    void showInviteDialog();

    /**
     * The presenter routes adapter swaps, toasts and dialogs that start in model or event
     * callbacks through this.
     */
    void runOnUiThread2(Function0<Unit> action);

    /** Hands a result back to the screen that opened group settings. */
    void setResultData(int resultCode, android.content.Intent data);
}
