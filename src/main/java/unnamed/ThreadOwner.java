package unnamed;

/**
 * Something bound to one thread.
 */
public abstract class ThreadOwner {
    public abstract Thread getThread();
}
