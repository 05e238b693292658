package unnamed;

/**
 * Source value a DuplicateTracker can track; a type only.
 */
public interface DataSource {
}
