package unnamed;

/**
 * Argument checks.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** Returns {@code reference}, or throws NullPointerException with {@code message} when it is null. */
    public static Object checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
