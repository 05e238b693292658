package unnamed;

/**
 * Parameters a MessageFactory creates a Message from; a type only.
 */
public interface MessageParams {
}
