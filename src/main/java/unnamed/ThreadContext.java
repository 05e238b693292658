package unnamed;

/**
 * Installs and restores the thread context of a ReceiverContext. The app's contexts carry no
 * thread context elements, so there is nothing to install.
 */
public final class ThreadContext {
    public static final Marker NO_THREAD_ELEMENTS = new Marker("NO_THREAD_ELEMENTS");

    private ThreadContext() {
    }

    public static Object updateThreadContext(ReceiverContext context, Object countOrElement) {
        return NO_THREAD_ELEMENTS;
    }

    public static void restoreThreadContext(ReceiverContext context, Object oldState) {
    }
}
