package unnamed;

/**
 * Holds the way suppressed exceptions are added: Throwable.addSuppressed.
 */
public class SuppressionHolder {
    public static final SuppressionHolder strategy = new SuppressionHolder();

    public void addSuppressed(Throwable throwable, Throwable exception) {
        throwable.addSuppressed(exception);
    }
}
