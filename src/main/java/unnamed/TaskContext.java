package unnamed;

/**
 * Context a ThrowingFunction runs in; a type only.
 */
public interface TaskContext {
}
