package unnamed;

/**
 * Handler of a cancellation; a type only.
 */
public interface CancelHandler {
}
