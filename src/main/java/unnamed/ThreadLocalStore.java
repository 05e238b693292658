/*
 * Per-thread holder of a ThreadState: get builds one through ThreadStateFactory on a thread's
 * first call, set replaces it, and clear empties it.
 */
package unnamed;

public final class ThreadLocalStore {

    public static final ThreadLocalStore INSTANCE = new ThreadLocalStore();

    public static final ThreadLocal threadLocal = new ThreadLocal();

    /** Returns this thread's state, creating and storing one on first use. */
    public final ThreadState get() {
        final ThreadState state;
        if ((state = (ThreadState)threadLocal.get()) != null) {
            return state;
        } else {
            final ThreadState created = ThreadStateFactory.create();
            threadLocal.set(created);
            return created;
        }
    }

    /**
     * After this, the next get on the same thread builds a fresh state.
     */
    public final void clear() {
        threadLocal.set(null);
    }

    public final void set(final ThreadState state) {
        threadLocal.set(state);
    }

}
