package unnamed;

/**
 * Request content a ContentWriter writes; a type only.
 */
public interface RequestContent {
}
