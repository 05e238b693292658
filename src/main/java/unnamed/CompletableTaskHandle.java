package unnamed;

/**
 * A TaskHandle that can be completed once, with a result or an exception. The set methods throw
 * IllegalStateException when it is already complete; the try methods return false instead.
 */
public class CompletableTaskHandle extends TaskHandle {

    public void setResult(Object result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public synchronized boolean trySetResult(Object result) {
        if (complete) {
            return false;
        }
        complete = true;
        this.result = result;
        return true;
    }

    public synchronized boolean trySetException(Exception e) {
        if (complete) {
            return false;
        }
        complete = true;
        this.exception = e;
        return true;
    }
}
