package unnamed;

/**
 * Creates the state ThreadLocalStore keeps for a thread.
 */
public final class ThreadStateFactory {

    private ThreadStateFactory() {
    }

    public static ThreadState create() {
        return new ThreadState();
    }
}
