package unnamed;

public abstract class ExceptionUtils {
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        Objects.checkNotNullParameter(throwable, "<this>");
        Objects.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so a
        // throwable is never added to itself.
        if (throwable != exception) {
            SuppressionHolder.strategy.addSuppressed(throwable, exception);
        }
    }
}
