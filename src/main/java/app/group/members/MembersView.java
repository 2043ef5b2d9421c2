/*
 * Group view contract for adding or removing members by id and reporting editing state.
 */
package app.group.members;

import app.contacts.chips.GroupContactsView;

public interface MembersView extends GroupContactsView {
    void addMember(long id);

    void removeMember(long id);

    boolean isEditing();
}
