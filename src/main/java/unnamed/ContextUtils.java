package unnamed;

/**
 * Context bookkeeping of undispatched resumes; there is none to do without thread context elements.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static void updateUndispatchedCompletion(ResultReceiver receiver, ReceiverContext context, Object oldValue) {
    }
}
