package unnamed;

/**
 * Runs DispatchedReceivers for a Dispatcher, on whatever thread it chooses.
 */
public interface DispatchExecutor {
    /** Whether a receiver of {@code dispatcher} must be handed to dispatch rather than run here. */
    boolean isDispatchNeeded(Dispatcher dispatcher);

    void dispatch(Dispatcher dispatcher, Runnable block);
}
