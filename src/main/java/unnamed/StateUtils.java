package unnamed;

/**
 * Turns a result into the state a DispatchedReceiver keeps.
 */
public final class StateUtils {

    private StateUtils() {
    }

    /** A result with a cancellation handler is kept paired with it. */
    public static Object toState(Object result, CancelHandler onCancellation) {
        return onCancellation != null ? new CompletedWithCancellation(result, onCancellation) : result;
    }
}
