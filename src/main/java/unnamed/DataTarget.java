package unnamed;

/**
 * Target value a DuplicateTracker can track; a type only.
 */
public interface DataTarget {
}
