/*
 * Declares what an implementing tickets screen must offer, extending ViewHost: ticket actions
 * keyed by a long id, group display from Group objects or lists, messages with an error flag, and
 * a Kotlin callback hook in runOnTickets. Its one default method, getString, forwards a key to the
 * inherited getString3.
 */
package app.navigation.drawer;

import java.util.List;

import app.ui.contract.ViewHost;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.fragment.tickets.TicketsView;

public interface NavigationTicketsContract extends ViewHost {
    void showTicketsPage();

    void openCreateGroup();

    void refresh();

    void onTicketsEmpty();

    void onTicketsHidden();

    void deleteTicket(long id);

    void markRead(long id);

    void reloadTickets();

    void openTicket(long id);

    TicketsView getTicketsView();

    long getCurrentId();

    void runOnTickets(Function0<Unit> action);

    void setTicketsMode(int mode);

    void setTitle(String message);

    void clearTickets();

    void onScreenChanged();

    void onTicketsShown();

    void onTicketsResume();

    void onTicketsRefresh();

    void setTicketGroups(List<? extends Group> groups);

    void closeDrawer();

    void showLoading();

    void showGroup(Group group);

    void scrollToTop();

    void showMessage(String message, boolean isError);

    /** A localized text by its key, as the drawer's presenter asks for its toasts. */
    default String getString(String key) {
        // Implementers inherit this body unless they override it.
        return getString3(key);
    }
}
