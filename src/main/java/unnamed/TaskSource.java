/*
 * Producer side of a task: owns a CompletableTaskHandle, hands it out as a TaskHandle, and
 * completes it with a result or an exception.
 */
package unnamed;

public class TaskSource {
    public final CompletableTaskHandle task = new CompletableTaskHandle();

    public TaskHandle getTask() {
        return task;
    }

    public void setException(Exception e) {
        task.setException(e);
    }

    public void setResult(Object result) {
        task.setResult(result);
    }

    public boolean trySetException(Exception e) {
        return task.trySetException(e);
    }

    public boolean trySetResult(Object result) {
        return task.trySetResult(result);
    }
}
