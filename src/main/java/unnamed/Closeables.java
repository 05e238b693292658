package unnamed;

import java.io.Closeable;

public abstract class Closeables {
    /**
     * Closes {@code closeable} if it is not null. When {@code suppressThrown} is null, any failure of
     * {@code close()} is thrown; otherwise it is added as suppressed to {@code suppressThrown}.
     *
     * @param closeable the {@code Closeable} to close, or null
     * @param suppressThrown the exception already being thrown, or null
     */
    public static final void closeFinally(Closeable closeable, Throwable suppressThrown)
    {
        try
        {
            if (null == closeable)
                return;

            if (null == suppressThrown)
            {
                closeable.close();
                return;
            }

            try
            {
                closeable.close();
            }
            catch (Throwable suppressed)
            {
                ExceptionUtils.addSuppressed(suppressThrown, suppressed);
            }
        }
        catch (Throwable thrown)
        {
            // Checked exceptions pass through unwrapped, even though no throws clause is declared.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is erased, so any Throwable is thrown as is. The return type lets callers write
        // "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
