package app.chat.ticket;

import java.util.ArrayList;
import java.util.List;

import app.ui.contract.ResourceProvider;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.Meta;

/**
 * Screen-side contract for a contact detail screen, on top of ResourceProvider.
 */
public interface ContactDetailView extends ResourceProvider{
    /** The ticket's deadline (alarm date), 0 without one. */
    long getAlarmDate();
    void removeContactById(long deletedContactId);
    void refreshContacts();

    boolean containsContact(Contact contactForDeletion);

    void beginEditing();

    void showDeleteDialog();

    void dismissSearch();

    boolean hasContact(long selectedContactId);

    ArrayList<Contact> getContacts();

    boolean isGroupChat();

    /** Drops the ticket's data here once it is gone on the server. */
    void removeTicketData();

    void updateMenu();

    boolean isMuted();

    boolean isLoading();

    String getAvatarUrl();

    /**
     * Accepts a list of any Contact subtype and returns the contacts to show from it.
     */
    List<Contact> filterContacts(List<? extends Contact> allContacts);

    void hideLoading();

    boolean canEdit();

    String getSubtitle();

    String getTitle();

    void onRetry();

    Meta getMeta();

    void clearSelection();

    /** Defers the ticket by the given number of days. */
    void updateTicketProgress(int days);

    /** Defers the ticket until the next message. */
    void postponeTicket();

    void onDetach();

    /** The signed-in user (compared with the ticket's author). */
    @Override
    default Long getTimestamp2() {
        return app.di.KoinHolder.getAppSettings(this).getUserId();
    }
}
