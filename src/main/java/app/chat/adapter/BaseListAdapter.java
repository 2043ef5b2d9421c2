package app.chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;
import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

import app.chat.model.PreparedMeta;
import app.search.holder.ArchiveHeaderHolder;
import app.search.holder.BaseTicketHolder;
import app.search.holder.SearchHolder;
import app.ui.click.ViewHolderSet;

/**
 * The ticket list's adapter base. Rows are the search bar (a meta marked as search), the archive
 * header (searchMeta, placed before the first archived ticket), drafts (the holder with only the
 * delete button) and tickets; the subclass makes the last two and keeps the items. Changes reach
 * the list through refreshItems, which diffs the items against the snapshot of the last refresh.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseTicketHolder<T>> implements KoinComponent, RecyclerView.OnItemTouchListener {
    public static final int TYPE_TICKET = 0;
    public static final int TYPE_DRAFT = 1;
    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_ARCHIVE_HEADER = 3;

    /** The archive header row's meta: id -1, no update time, status 0, no delay. */
    public static final Meta searchMeta = archiveHeaderMeta();

    public final Context context;
    /** The context that list changes are posted to (runOnUiThread). */
    public final Context handler;
    public List<T> items = Collections.synchronizedList(new ArrayList<T>());
    /** The items as the list last showed them; refreshItems diffs against this. */
    public List<T> oldItems = new ArrayList<>();
    /** The meta of the row that takes no clicks or swipes (the archive header). */
    public final Meta emptyMeta = searchMeta;
    public boolean inserting;
    public boolean searchInserted;
    public StatusListener statusListener;
    public PositionListener positionListener;
    public ItemClickListener itemClickListener;
    public SearchHolder<T> searchHolder;
    public String searchQuery = "";
    public RecyclerView recyclerView;
    public final ViewHolderSet<BaseTicketHolder<T>> viewHolderSet = new ViewHolderSet<>();
    public final UpdateQueue updateQueue = new UpdateQueue();
    public final SwipeItemManager swipeItemManager;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.handler = context;
        this.swipeItemManager = new SwipeItemManager(this, new HolderIdProvider());
    }

    public abstract BaseTicketHolder<T> createDeleteViewHolder(ViewGroup parent);

    public abstract BaseTicketHolder<T> createTicketViewHolder(ViewGroup parent);

    public abstract DiffUtil.Callback getDiffCallback();

    public abstract void insertItem(int position, Meta meta);

    public abstract void removeItem(int position);

    private static Meta archiveHeaderMeta() {
        Meta meta = new Meta();
        meta.setId(-1L);
        meta.setFakeId(-1L);
        meta.setLastUpdate(-1L);
        meta.setStatusId(0);
        meta.setDelay(-1L);
        return meta;
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    public final SwipeItemManager getSwipeItemManager() {
        return swipeItemManager;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final Meta metaAt(int position) {
        T item = items.get(position);
        if (item instanceof PreparedMeta) {
            return ((PreparedMeta) item).meta;
        }
        return item instanceof Meta ? (Meta) item : null;
    }

    @Override
    public long getItemId(int position) {
        Meta meta = metaAt(position);
        return meta == null ? RecyclerView.NO_ID : meta.getId();
    }

    @Override
    public int getItemViewType(int position) {
        Meta meta = metaAt(position);
        if (meta == null) {
            return TYPE_TICKET;
        }
        if (meta.isSearch()) {
            return TYPE_SEARCH;
        }
        if (meta.getId() == searchMeta.getId()) {
            return TYPE_ARCHIVE_HEADER;
        }
        return meta.isDraft() ? TYPE_DRAFT : TYPE_TICKET;
    }

    @NonNull
    @Override
    public BaseTicketHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_SEARCH: {
                SearchHolder<T> holder = new SearchHolder<>(inflater.inflate(R.layout.item_search, parent, false));
                if (recyclerView != null) {
                    holder.listTickets = recyclerView;
                }
                searchHolder = holder;
                return holder;
            }
            case TYPE_ARCHIVE_HEADER:
                return new ArchiveHeaderHolder<>(inflater.inflate(R.layout.item_archive_header, parent, false));
            case TYPE_DRAFT:
                return createDeleteViewHolder(parent);
            default:
                return createTicketViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseTicketHolder<T> holder, int position) {
        holder.setMeta(metaAt(position));
        SwipeLayout swipeLayout = holder.getSwipeLayout();
        if (swipeLayout != null) {
            swipeLayout.setTag(R.id.ticket_swipe_position, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onViewRecycled(@NonNull BaseTicketHolder<T> holder) {
        super.onViewRecycled(holder);
        viewHolderSet.holders.remove(holder);
    }

    /** Hands a new row's swipe layout to the swipe manager, which keeps one row open at a time. */
    public final void registerHolder(BaseTicketHolder<T> holder) {
        SwipeLayout swipeLayout = holder.getSwipeLayout();
        if (swipeLayout != null) {
            swipeItemManager.layouts.add(swipeLayout);
            swipeLayout.swipeListeners.add(new SwipeStateListener(swipeItemManager));
        }
    }

    /** Closes the open row, if any, and forgets the selection. */
    public final void clearSelection() {
        SwipeLayout selected = swipeItemManager.selectedLayout;
        if (selected != null) {
            selected.close(true, true);
        }
        swipeItemManager.clearSelection();
    }

    // The ticket list hands its touches to the adapter (TicketsView.onViewCreated). A touch
    // that starts outside the row swiped open closes that row; the touch itself goes on to the list.
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView list, @NonNull MotionEvent event) {
        SwipeLayout selected = swipeItemManager.selectedLayout;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && selected != null) {
            View row = list.findChildViewUnder(event.getX(), event.getY());
            View view = selected;
            while (view != null && view != row) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (row == null || view == null) {
                clearSelection();
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView list, @NonNull MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Shows the items: the changes since the last refresh are dispatched to the list. */
    public void refreshItems() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::refreshItems);
            return;
        }
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(getDiffCallback());
        oldItems = new ArrayList<>(items);
        result.dispatchUpdatesTo(this);
    }

    /** The position of the row whose meta has this id, or -1. */
    public final int findPosition(long metaId) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                Meta meta = metaAt(i);
                if (meta != null && meta.getId() == metaId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final int findPositionById(long metaId) {
        return findPosition(metaId);
    }

    /**
     * A swipe button's click: the row's current position (NO_POSITION while an update is pending,
     * then nothing happens) and its meta go to the button's action.
     */
    public final class ActionClickListener implements View.OnClickListener {
        public final Function0<?> positionProvider;
        public final Function2<? super Integer, ? super Meta, ?> action;

        public ActionClickListener(Function0<?> positionProvider, Function2<? super Integer, ? super Meta, ?> action) {
            this.positionProvider = positionProvider;
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            int position = ((Number) positionProvider.invoke()).intValue();
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            Meta meta = metaAt(position);
            if (meta != null) {
                action.invoke(position, meta);
            }
        }
    }

    /** Refresh requests posted from any thread; each shows the current items on the UI thread. */
    public final class UpdateQueue {
        public void post(Object request) {
            refreshItems();
        }
    }

    /** A swipe row's position, as bound. */
    private static final class HolderIdProvider implements SwipeItemManager.IdProvider {
        @Override
        public int getId(@NonNull SwipeLayout swipeLayout) {
            Object tag = swipeLayout.getTag(R.id.ticket_swipe_position);
            return tag instanceof Integer ? (Integer) tag : -1;
        }
    }
}
