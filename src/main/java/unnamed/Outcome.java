package unnamed;

/**
 * Result value handed to ResultReceiver.onResult: a plain value, or one made by
 * ResultFailures.createFailure.
 */
public final class Outcome {
    public static final Companion Companion = new Companion();

    private Outcome() {
    }

    public static Object of(Object value) {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
