package unnamed;

/**
 * Producer side of a task. getTask hands out the handle, and the set methods complete it. The try
 * variants report through their boolean whether they took effect.
 */
public class TaskSource {
    public final CompletableTaskHandle taskSource = new CompletableTaskHandle();

    public TaskHandle getTask() {
        return taskSource;
    }

    public void setException(Exception e) {
        taskSource.setException(e);
    }

    public void setResult(Object result) {
        taskSource.setResult(result);
    }

    public boolean trySetException(Exception e) {
        return taskSource.trySetException(e);
    }

    public boolean trySetResult(Object result) {
        return taskSource.trySetResult(result);
    }
}
