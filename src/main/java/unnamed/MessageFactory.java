package unnamed;

/**
 * Builds a Message from the given MessageParams through one create method.
 */
public interface MessageFactory {
    Message create(MessageParams params);
}
