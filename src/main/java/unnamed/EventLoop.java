package unnamed;

import java.util.ArrayDeque;

/**
 * A thread's loop of unconfined receivers: while one runs, others resumed on the same thread are
 * queued and run after it rather than nested.
 */
public class EventLoop {
    /** Weight of one unconfined use in useCount. */
    public static final long UNCONFINED_DELTA = 1L << 32;

    public long useCount;
    public ArrayDeque<DispatchedReceiver> unconfinedQueue;

    public boolean isUnconfinedLoopActive() {
        return useCount >= UNCONFINED_DELTA;
    }

    public void dispatchUnconfined(DispatchedReceiver receiver) {
        if (unconfinedQueue == null) {
            unconfinedQueue = new ArrayDeque<>();
        }
        unconfinedQueue.addLast(receiver);
    }

    /** Runs one queued receiver; returns false when none was queued. */
    public boolean processUnconfinedEvent() {
        DispatchedReceiver next = unconfinedQueue == null ? null : unconfinedQueue.pollFirst();
        if (next == null) {
            return false;
        }
        next.run();
        return true;
    }

    public void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? UNCONFINED_DELTA : 1;
    }

    public void decrementUseCount(boolean unconfined) {
        useCount -= unconfined ? UNCONFINED_DELTA : 1;
    }
}
