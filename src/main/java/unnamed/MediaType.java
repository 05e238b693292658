package unnamed;

/**
 * The kind of media a MediaAdapter entry shows: a picture (an image or a video's thumbnail) or a note.
 */
public enum MediaType {
    IMAGE,
    NOTE
}
