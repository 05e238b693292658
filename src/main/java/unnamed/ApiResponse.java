package unnamed;

/**
 * A finished API call: how it ended and its result.
 */
public interface ApiResponse {
    boolean isCancelled();

    boolean isFailure();

    boolean isTimeout();

    Object getResult();
}
