/*
 * Runs on a timer to drop expired requests from the client's queue and mark them closed. It splits
 * the queue under the lock and swaps in a new list of survivors. Then, outside the lock, it blanks
 * each dropped request's data and sets its status to TRANSACTION_CLOSED.
 */
package app.socket2;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.socket.message.Request;
import app.socket.status.RequestStatus;

public final class ExpiredRequestsTask extends TimerTask {
    public final SocketClient client;

    public ExpiredRequestsTask(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        RequestQueue queue = client.requests;
        ArrayList<Request> closed = new ArrayList<>();
        // keeps only requests with an expiry time that has not passed yet
        ArrayList<Request> active = new ArrayList<>();
        try {
            queue.lock.lock();
            for (Request request : queue.requests) {
                long expiresAt = request.expiresAt;
                // An expiresAt of 0 counts as expired, and a time equal to now still survives;
                // with now = 1000, the values 1000 and 1500 stay, while 0 and 999 are closed.
                if (expiresAt != 0L && expiresAt >= System.currentTimeMillis()) {
                    active.add(request);
                } else {
                    closed.add(request);
                }
            }
            // The filtered copy is built and swapped in while holding the lock.
            CopyOnWriteArrayList<Request> remaining = new CopyOnWriteArrayList<>(active);
            queue.requests = remaining;
        } finally {
            queue.lock.unlock();
        }
        for (Request request : client.requests.requests) {
            Objects.requireNonNull(request);
        }
        for (Request request : closed) {
            request.setData(new JSONObject());
            request.meta.setStatus(RequestStatus.TRANSACTION_CLOSED);
        }
    }
}
