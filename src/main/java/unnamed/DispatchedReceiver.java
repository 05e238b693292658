package unnamed;

/**
 * A ResultReceiver that can be handed to its executor: it keeps the state to resume with and
 * passes it to its delegate when run.
 */
public class DispatchedReceiver implements ResultReceiver, Runnable {
    public final DispatchExecutor executor;
    public final ResultReceiver delegate;
    public Object state = DispatchUtils.UNDEFINED;
    public int resumeMode;
    public Object contextState;

    public DispatchedReceiver(DispatchExecutor executor, ResultReceiver delegate) {
        this.executor = executor;
        this.delegate = delegate;
    }

    @Override
    public Dispatcher getDispatcher() {
        return delegate.getDispatcher();
    }

    @Override
    public void onResult(Object result) {
        delegate.onResult(result);
    }

    /** Resumes the delegate with the state stored before dispatch. */
    @Override
    public void run() {
        Object result = state;
        state = DispatchUtils.UNDEFINED;
        if (result instanceof CompletedWithCancellation) {
            result = ((CompletedWithCancellation) result).result;
        }
        delegate.onResult(result);
    }

    /** Called when a completed result is dropped because the job was cancelled. */
    public void cancelCompletedResult(Object state, Throwable cause) {
    }

    /** A failure while resuming is fatal: it is thrown on as an error. */
    public void handleFatalException(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        Throwable cause = exception != null ? exception : finallyException;
        if (exception != null && finallyException != null) {
            ExceptionUtils.addSuppressed(exception, finallyException);
        }
        throw new IllegalStateException("Fatal exception while resuming " + delegate, cause);
    }
}
