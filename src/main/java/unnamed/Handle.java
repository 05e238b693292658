package unnamed;

/**
 * Handle of a held resource; a type only.
 */
public interface Handle {
}
