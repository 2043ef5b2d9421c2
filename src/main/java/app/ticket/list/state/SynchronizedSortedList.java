package app.ticket.list.state;

import androidx.recyclerview.widget.SortedList;

import java.util.Arrays;
import java.util.Iterator;

/**
 * A sorted list whose storage DraftTicketController works on directly, all callers taking LOCK:
 * data holds exactly size items in the callback's order (no spare slots); oldData, oldDataStart,
 * oldDataSize and newDataStart describe a batch in progress (oldData is null outside one).
 */
public final class SynchronizedSortedList<T> implements Iterable<T> {
    public static final Object LOCK = new Object();
    /** findIndexOf reasons: where to insert, or where the item is. */
    public static final int INSERTION = 1;
    public static final int DELETION = 2;
    public static final int LOOKUP = 4;

    public Object[] data = new Object[0];
    public int size;
    public final SortedList.Callback callback;
    public Object[] oldData;
    public int oldDataStart;
    public int oldDataSize;
    public int newDataStart;

    public SynchronizedSortedList(SortedList.Callback<T> callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Asked to get item at " + index + " but size is " + size);
        }
        return (T) data[index];
    }

    public void throwIfInMutationOperation() {
        if (oldData != null) {
            throw new IllegalStateException("Data cannot be mutated in the middle of a batch update operation");
        }
    }

    public void addToData(int index, T item) {
        if (index > size) {
            throw new IndexOutOfBoundsException("cannot add item to " + index + " because size is " + size);
        }
        Object[] grown = new Object[size + 1];
        System.arraycopy(data, 0, grown, 0, index);
        grown[index] = item;
        System.arraycopy(data, index, grown, index + 1, size - index);
        data = grown;
        size++;
    }

    public void removeItemAtIndex(int index, boolean notify) {
        Object[] shrunk = new Object[size - 1];
        System.arraycopy(data, 0, shrunk, 0, index);
        System.arraycopy(data, index + 1, shrunk, index, size - index - 1);
        data = shrunk;
        size--;
        if (notify) {
            callback.onRemoved(index, 1);
        }
    }

    /**
     * Binary search in items[left, right). LOOKUP and DELETION give the item's index or -1;
     * INSERTION gives the index where it belongs (an equal item's index when there is one).
     */
    @SuppressWarnings("unchecked")
    public int findIndexOf(T item, Object[] items, int left, int right, int reason) {
        while (left < right) {
            int middle = (left + right) / 2;
            Object current = items[middle];
            int cmp = callback.compare(current, item);
            if (cmp < 0) {
                left = middle + 1;
            } else if (cmp == 0) {
                if (callback.areItemsTheSame(current, item)) {
                    return middle;
                }
                int exact = linearEqualitySearch(item, items, middle, left, right);
                if (reason == INSERTION) {
                    return exact == -1 ? middle : exact;
                }
                return exact;
            } else {
                right = middle;
            }
        }
        return reason == INSERTION ? left : -1;
    }

    @SuppressWarnings("unchecked")
    private int linearEqualitySearch(T item, Object[] items, int middle, int left, int right) {
        for (int next = middle - 1; next >= left; next--) {
            if (callback.compare(items[next], item) != 0) break;
            if (callback.areItemsTheSame(items[next], item)) return next;
        }
        for (int next = middle + 1; next < right; next++) {
            if (callback.compare(items[next], item) != 0) break;
            if (callback.areItemsTheSame(items[next], item)) return next;
        }
        return -1;
    }

    /** Puts the items back in the callback's order after their sort keys changed (no notification). */
    @SuppressWarnings("unchecked")
    public void resort() {
        synchronized (LOCK) {
            Arrays.sort(data, 0, size, (a, b) -> callback.compare(a, b));
        }
    }

    public void clear() {
        synchronized (LOCK) {
            int count = size;
            data = new Object[0];
            size = 0;
            if (count > 0) {
                callback.onRemoved(0, count);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<T> iterator() {
        return (Iterator<T>) Arrays.asList(Arrays.copyOf(data, size)).iterator();
    }
}
