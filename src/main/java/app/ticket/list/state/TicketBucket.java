package app.ticket.list.state;

import java.util.LinkedHashSet;
import java.util.Set;

import androidx.recyclerview.widget.SortedList;

import app.ticket.list.MetaComparator;

import org.talnefen.messenger.database.database.Meta;

/**
 * One group's tickets of one tab, kept sorted by MetaComparator; ids holds their ids and offset
 * how many have been paged in from the database.
 */
public final class TicketBucket {
    public final long groupId;
    public final int tabId;
    public final Set<Long> ids;
    public int offset;
    public int version;
    public final SynchronizedSortedList<Meta> tickets;

    /**
     * Called with ids null and offset 0 and the mask 12 of those two defaults: null ids gives an
     * empty set.
     */
    public TicketBucket(long groupId, int tabId, Set<Long> ids, int offset, int defaults) {
        this.groupId = groupId;
        this.tabId = tabId;
        this.ids = ids == null ? new LinkedHashSet<>() : ids;
        this.offset = offset;
        this.tickets = new SynchronizedSortedList<>(new MetaSortCallback());
    }

    static final class MetaSortCallback extends SortedList.Callback<Meta> {
        @Override
        public int compare(Meta a, Meta b) {
            return MetaComparator.INSTANCE.compare(a, b);
        }

        @Override
        public boolean areContentsTheSame(Meta a, Meta b) {
            return a.equals(b);
        }

        @Override
        public boolean areItemsTheSame(Meta a, Meta b) {
            return a.getId() == b.getId();
        }

        @Override
        public void onInserted(int position, int count) {
        }

        @Override
        public void onRemoved(int position, int count) {
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
        }

        @Override
        public void onChanged(int position, int count) {
        }
    }
}
