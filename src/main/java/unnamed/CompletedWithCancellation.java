/*
 * An immutable pair of a result and the CancelHandler to run on cancellation. Equality, hashing
 * and the text form are all derived field by field from these two values.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CompletedWithCancellation {
    public final Object result;
    public final CancelHandler onCancellation;

    public CompletedWithCancellation(Object result, CancelHandler onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CompletedWithCancellation)) {
            return false;
        } else {
            CompletedWithCancellation that = (CompletedWithCancellation)other;
            // Intrinsics.areEqual compares null-safely, so two null results count as equal.
            if (!Intrinsics.areEqual(this.result, that.result)) {
                return false;
            } else if (!Intrinsics.areEqual(this.onCancellation, that.onCancellation)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with multiplier 31; a null result hashes as 0.
        // onCancellation is dereferenced directly, so it must be non-null when hashing.
        int result = this.result == null ? 0 : this.result.hashCode();
        return result * 31 + this.onCancellation.hashCode();
    }

    @Override
    public String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ")";
    }
}
