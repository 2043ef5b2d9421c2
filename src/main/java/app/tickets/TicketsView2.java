/*
 * Screen contract for the ticket list on top of ActivityBridge. It switches between list, meta
 * list and search, shows dialogs, overlay text, icon and progress, and opens tickets.
 */
package app.tickets;

import androidx.annotation.DrawableRes;

import app.ui.contract.ActivityBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface TicketsView2 extends ActivityBridge {
    void showList();

    void showNewTicketDialog();

    void showOverlayText(String groupName, String callback);

    void showSearch();

    void setIcon(@DrawableRes int res);

    boolean isActive();

    void runWhenReady(Function0<Unit> listener);

    void hideProgress();

    void openTicket(long metaId, int ticketStatus);

    void showMetaList();

    void scrollToTop();

    void showProgress();
}
