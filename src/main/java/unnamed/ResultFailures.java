package unnamed;

/**
 * Builds the failure values of Outcome.
 */
public final class ResultFailures {

    private ResultFailures() {
    }

    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }

    /** A failed outcome carrying its exception. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ")";
        }
    }
}
