package unnamed;

/**
 * The context a ResultReceiver runs in: elements looked up by key (e.g. Job.KEY).
 */
public interface ReceiverContext {
    /** Returns the element stored under {@code key}, or null. */
    Object get(Object key);
}
