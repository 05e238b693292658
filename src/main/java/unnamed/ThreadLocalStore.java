package unnamed;

public final class ThreadLocalStore {

    public static final ThreadLocalStore INSTANCE = new ThreadLocalStore();

    /**
     * The field is static, so every ThreadLocalStore instance shares the same per-thread slot.
     */
    public static final ThreadLocal threadLocal = new ThreadLocal();

    /** Returns this thread's state, creating and storing one on first use. */
    public final ThreadState get() {
        final ThreadState ts;
        if ((ts = (ThreadState)threadLocal.get()) != null) {
            return ts;
        } else {
            final ThreadState create = ThreadStateFactory.create();
            threadLocal.set(create);
            return create;
        }
    }

    /**
     * After clear, the next get on this thread creates a fresh ThreadState. set(null) has the same
     * effect.
     */
    public final void clear() {
        threadLocal.set(null);
    }

    public final void set(final ThreadState ts) {
        threadLocal.set(ts);
    }

}
