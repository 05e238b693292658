/*
 * Base task that also acts as a CancelHandler and makes subclasses handle failures given as a
 * throwable.
 */
package unnamed;

public abstract class FailureAwareTask extends BaseTask implements CancelHandler {
    public abstract void onFailure(Throwable throwable);
}
