package unnamed;

public class ResponseHandler implements ResponseListener {
    public final TaskSource taskSource;

    public ResponseHandler(TaskSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public boolean handleResponse(ApiResponse apiResponse) {
        // Cancelled, failed and timed-out responses complete the task source with their result and
        // count as handled. Other responses are left unhandled.
        if (apiResponse.isCancelled() || apiResponse.isFailure() || apiResponse.isTimeout()) {
            this.taskSource.trySetResult(apiResponse.getResult());
            return true;
        }
        return false;
    }

    @Override
    public boolean handleError(Exception exception) {
        // Errors are never handled here.
        return false;
    }
}
