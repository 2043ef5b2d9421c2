package app.ui.click;

import java.util.Comparator;

import org.talnefen.messenger.database.database.Group;

import kotlin.jvm.internal.Intrinsics;

/**
 * GroupByTimestampComparator — sorts groups descending by lastMessageTimestamp;
 * the group with id 0 always goes first.
 */
public final class GroupByTimestampComparator implements Comparator<Group> {
    /**
     * Stateless, so one shared instance serves both sorts in GroupListAdapter.
     */
    public static final GroupByTimestampComparator INSTANCE = new GroupByTimestampComparator();

    @Override
    public int compare(Group g1, Group g2) {
        // Id 0 is tested before timestamps, so that group leads whatever its timestamp.
        if (g1.getId() == 0) return -1;
        if (g2.getId() == 0) return 1;
        return Intrinsics.compare(g2.getLastMessageTimestamp(), g1.getLastMessageTimestamp());
    }
}
