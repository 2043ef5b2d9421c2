/*
 * Reports the outcome of leaving or deleting a group: either the removed group or a bare failure.
 */
package app.group.settings;

import org.talnefen.messenger.database.database.Group;

public interface GroupPresenterCallback {
    void onGroupRemoved(Group group);

    void onFailure();
}
