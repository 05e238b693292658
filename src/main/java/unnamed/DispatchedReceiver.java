package unnamed;

import java.util.concurrent.CancellationException;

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
    public ReceiverContext getContext() {
        return delegate.getContext();
    }

    @Override
    public void onResult(Object result) {
        delegate.onResult(result);
    }

    /**
     * Resumes the delegate with the state stored before dispatch. A cancellable resume (mode 1)
     * whose job is no longer active gives the delegate a failure carrying the cancellation.
     */
    @Override
    public void run() {
        Object result = state;
        state = DispatchUtils.UNDEFINED;
        Job job = resumeMode == 1 ? (Job) getContext().get(Job.KEY) : null;
        if (job != null && !job.isActive()) {
            CancellationException cause = job.getCancellationException();
            cancelCompletedResult(result, cause);
            delegate.onResult(ResultFailures.createFailure(cause));
            return;
        }
        if (result instanceof CompletedWithCancellation) {
            result = ((CompletedWithCancellation) result).result;
        }
        delegate.onResult(result);
    }

    /**
     * Called when a completed result is dropped because the job was cancelled: a cancellation
     * handler kept with the result is told of the cause.
     */
    public void cancelCompletedResult(Object state, Throwable cause) {
        if (state instanceof CompletedWithCancellation
                && ((CompletedWithCancellation) state).onCancellation instanceof FailureAwareTask) {
            ((FailureAwareTask) ((CompletedWithCancellation) state).onCancellation).onFailure(cause);
        }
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
