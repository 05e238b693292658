package unnamed;

/**
 * Predicate over candidate items, which also exposes its own value.
 */
public interface Filter {

	/** Returns the value of Filter */
	Object getValue();

	/**
	 * Test if the given item is accepted
	 *
	 * @param item a candidate item
	 * @return true if the item is accepted, false otherwise
	 */
	boolean accepts(Object item);
}
