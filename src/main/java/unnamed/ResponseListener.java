package unnamed;

/**
 * Told of API responses and errors; returns whether it handled them.
 */
public interface ResponseListener {
    boolean handleResponse(ApiResponse apiResponse);

    boolean handleError(Exception exception);
}
