package unnamed;

/**
 * Consumer side of a task: whether it is complete, and its result or exception.
 */
public class TaskHandle {
    public boolean complete;
    public Object result;
    public Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
