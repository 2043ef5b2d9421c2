/*
 * Wraps a non-null list of Group values and takes equality, hashing and text form from that list.
 */
package loadingevents;

import java.util.List;

import org.talnefen.messenger.database.database.Group;
import kotlin.jvm.internal.Intrinsics;

public final class OnGroupsLoaded {

    public final List<Group> groups;

    public OnGroupsLoaded(List<? extends Group> groups) {
        Intrinsics.checkNotNullParameter(groups, "groups");
        this.groups = (List<Group>) groups;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OnGroupsLoaded)) return false;
        OnGroupsLoaded groupsLoaded = (OnGroupsLoaded) obj;
        // List.equals compares size and elements in order, so the same groups in another order do
        // not match.
        if (!Intrinsics.areEqual(groups, groupsLoaded.groups)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // An empty list hashes to 1, so every instance holding an empty list has hash 1.
        return groups.hashCode();
    }

    @Override
    public String toString() {
        return "OnGroupsLoaded(groups=" + groups + ")";
    }

}
