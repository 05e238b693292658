/*
 * Hands a result to a receiver. A dispatched receiver goes through its executor when a dispatch is
 * needed, is queued on an already running unconfined event loop, or is resumed in place on the
 * current thread; any other receiver gets the result directly.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class DispatchUtils
{
	public static final Marker
	UNDEFINED = new Marker("UNDEFINED");

	public static final Marker
	REUSABLE_CLAIMED = new Marker("REUSABLE_CLAIMED");

	public static final Marker getUndefined()
	{
		return UNDEFINED;
	}

	public static final void resumeCancellable(ResultReceiver receiver, Object result, CancelHandler onCancellation)
	{
		if(receiver instanceof DispatchedReceiver)
		{
			DispatchedReceiver dispatched = (DispatchedReceiver)receiver;
			Object state = StateUtils.toState(result, onCancellation);
			// When a dispatch is needed, state and resume mode 1 are stored on the receiver before
			// it goes to the executor, so they are in place when the executor takes it.
			boolean dispatchNeeded = dispatched.executor.isDispatchNeeded(dispatched.getContext());

			if(dispatchNeeded)
			{
				dispatched.state = state;
				dispatched.resumeMode = 1;
				dispatched.executor.dispatch(dispatched.getContext(), dispatched);
			}
			else
			{
				EventLoop eventLoop = ThreadLocalStore.INSTANCE.get();
				// If an unconfined loop is already running on this thread, the receiver is queued
				// on that loop rather than resumed on the current stack.
				if(eventLoop.isUnconfinedLoopActive())
				{
					dispatched.state = state;
					dispatched.resumeMode = 1;
					eventLoop.dispatchUnconfined(dispatched);
				}
				else
				{
					// The use count is raised before delivery and lowered on every exit path:
					// after normal delivery, after a handled failure, and just before rethrowing
					// when handleFatalException itself throws.
					eventLoop.incrementUseCount(true);
					try
					{
						Job job = (Job)dispatched.getContext().get(Job.KEY);
						deliver:
						{
							if(job != null)
							{
								// An inactive job means cancellation: the stored state is
								// cancelled and the receiver gets a failure built from the job's
								// cancellation exception instead of the result.
								if(!job.isActive())
								{
									CancellationException cause = job.getCancellationException();
									dispatched.cancelCompletedResult(state, cause);
									dispatched.onResult(Outcome.of(ResultFailures.createFailure(cause)));
									break deliver;
								}
							}
							ResultReceiver delegate = dispatched.delegate;
							Object countOrElement = dispatched.contextState;
							ReceiverContext oldContext = delegate.getContext();
							// The delegate's thread context is switched for the call and restored
							// in the finally block, so it is undone even when onResult throws.
							Object oldValue = ThreadContext.updateThreadContext(oldContext, countOrElement);
							if(oldValue != ThreadContext.NO_THREAD_ELEMENTS)
							{
								ContextUtils.updateUndispatchedCompletion(delegate, oldContext, oldValue);
							}

							try
							{
								dispatched.delegate.onResult(result);
							}
							finally
							{
								ThreadContext.restoreThreadContext(oldContext, oldValue);
							}
						}

						// Runs the events queued on the unconfined loop until none remain.
						while(eventLoop.processUnconfinedEvent()) {}
					}
					catch(Throwable failure)
					{
						try
						{
							dispatched.handleFatalException(failure, null);
						}
						catch(Throwable fatal)
						{
							eventLoop.decrementUseCount(true);
							throw fatal;
						}
					}
					eventLoop.decrementUseCount(true);
				}
			}
		}
		else
		{
			receiver.onResult(result);
		}
	}

	public static void resumeCancellableWithDefaults(ResultReceiver receiver, Object result, CancelHandler onCancellation, int mask, Object unused)
	{
		// Bit 0x2 in mask drops the cancellation handler, e.g. mask 2 or 3 passes null while mask
		// 1 keeps it; the last argument is never read.
		if((mask & 0x2) != 0)
		{
			onCancellation = null;
		}

		resumeCancellable(receiver, result, onCancellation);
	}
}
