package unnamed;

/**
 * Message a MessageFactory creates; a type only.
 */
public interface Message {
}
