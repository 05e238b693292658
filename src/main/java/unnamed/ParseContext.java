package unnamed;

/**
 * Context handed to a JsonDeserializer; a type only.
 */
public interface ParseContext {
}
