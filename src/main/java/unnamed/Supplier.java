package unnamed;

/**
 * Supplies an object on each call.
 */
public interface Supplier {
    Object provide();
}
