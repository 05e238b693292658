package unnamed;

/**
 * Value a JsonDeserializer builds; a type only.
 */
public interface ParsedValue {
}
