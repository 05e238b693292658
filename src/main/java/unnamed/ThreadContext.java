package unnamed;

/**
 * Installs and restores the thread context of a Dispatcher. The app's dispatchers carry no
 * thread context elements, so there is nothing to install.
 */
public final class ThreadContext {
    public static final Marker NO_THREAD_ELEMENTS = new Marker("NO_THREAD_ELEMENTS");

    private ThreadContext() {
    }

    public static Object updateThreadContext(Dispatcher context, Object countOrElement) {
        return NO_THREAD_ELEMENTS;
    }

    public static void restoreThreadContext(Dispatcher context, Object oldState) {
    }
}
