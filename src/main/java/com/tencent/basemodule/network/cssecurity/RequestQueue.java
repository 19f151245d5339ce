/*
 * Thread-safe priority queue of PendingRequest objects whose expiry is done lazily: enqueue is the
 * only place stale entries are swept, and it hands them to every registered listener after
 * releasing the lock. poll and remove both take the head, so the order comes entirely from
 * PendingRequestComparator.
 */
package com.tencent.basemodule.network.cssecurity;

import com.tencent.basemodule.network.environment.NetworkEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests waiting for authentication, fewest retries and oldest first. A requeued request
 * counts one more retry. Requests that waited longer than the environment timeout are handed
 * back to the listeners to be failed.
 */
public class RequestQueue {

    public interface Listener {
        void failPendingRequests(List<PendingRequest> requests);
    }

    private final PriorityQueue<PendingRequest> queue =
            new PriorityQueue<PendingRequest>(11, new PendingRequestComparator());
    /**
     * Copy-on-write, so enqueue can iterate the listeners while another thread adds one.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * @param reason 1 for a new request, 2 for one put back after a failed attempt
     */
    public void enqueue(PendingRequest request, byte reason) {
        if (request == null) {
            return;
        }
        // Expired entries are collected under the lock but reported outside it, so listeners run
        // without holding the queue lock.
        List<PendingRequest> expired = new ArrayList<PendingRequest>();
        synchronized (this) {
            if (reason == 2) {
                // The retry count is raised before the add because the comparator reads it when
                // placing the request; changing it after adding would not reorder the heap.
                request.retryCount++;
            }
            long now = System.currentTimeMillis();
            for (Iterator<PendingRequest> it = queue.iterator(); it.hasNext(); ) {
                PendingRequest waiting = it.next();
                // Expiry is strict: with a timeout of 30000 ms an entry started 30001 ms ago is
                // removed and one started 30000 ms ago stays. The new request itself is never
                // checked.
                if (now - waiting.startTime > NetworkEnvironment.getInstance().getTimeout()) {
                    it.remove();
                    expired.add(waiting);
                }
            }
            queue.add(request);
        }
        if (!expired.isEmpty()) {
            for (Listener listener : listeners) {
                listener.failPendingRequests(expired);
            }
        }
    }

    public synchronized PendingRequest poll() {
        return queue.poll();
    }

    public synchronized PendingRequest remove() {
        return queue.poll();
    }

    public synchronized int size() {
        return queue.size();
    }
}
