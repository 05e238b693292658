/*
 * Adds one throwable to another as suppressed through SuppressionHolder.strategy, after null
 * checks on both, and skips the case where both are the same object.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class ExceptionUtils {
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable != exception) {
            SuppressionHolder.strategy.addSuppressed(throwable, exception);
        }
    }
}
