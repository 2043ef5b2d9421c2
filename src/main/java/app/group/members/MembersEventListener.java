package app.group.members;

import app.contacts.chips.ContactsPresenter;

/**
 * Интерфейс для обработки событий, приходящих на экран добавления участника
 */
public interface MembersEventListener extends ContactsPresenter {
    /**
     * The presenter drops this id from its pending changes, which may finish the screen.
     */
    void onMemberRemoved(long memberId);

    void onGroupError(long groupId, int code);

    void onGroupUpdateError(long groupId, int code);
}
