package unnamed;

/**
 * Runs DispatchedReceivers for a ReceiverContext, on whatever thread it chooses.
 */
public interface DispatchExecutor {
    /** Whether a receiver of {@code context} must be handed to dispatch rather than run here. */
    boolean isDispatchNeeded(ReceiverContext context);

    void dispatch(ReceiverContext context, Runnable block);
}
