/*
 * Holds the client's pending requests in a copy-on-write list, with one lock guarding removals and
 * swaps.
 */
package app.socket2;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import app.socket.message.Request;

public final class RequestQueue {
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * volatile so that readers see the list ExpiredRequestsTask swaps in; iterating without the
     * lock walks a snapshot.
     */
    public volatile CopyOnWriteArrayList<Request> requests = new CopyOnWriteArrayList<>();
    public int size = requests.size();

    public final void remove(Request request) {
        try {
            lock.lock();
            requests.remove(request);
        } finally {
            lock.unlock();
        }
    }

    public final void removeAt(int index) {
        try {
            lock.lock();
            requests.remove(index);
        } finally {
            lock.unlock();
        }
    }
}
