/*
 * Receives a group load's outcome: parsed groups, a reply lacking groups, or errors.
 */
package app.ticket.loader2;

import java.util.List;

import org.talnefen.messenger.database.database.Group;

public interface GroupLoadListener extends ResultListener {
    boolean isBusy();

    void onGroupsLoaded(List<? extends Group> groups);

    void onGroupsMissing();
}
