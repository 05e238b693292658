package unnamed;

/**
 * The kind of media a MediaAdapter entry shows.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    NOTE
}
