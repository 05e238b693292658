package unnamed;

/**
 * Told when an entry of a MediaAdapter is tapped.
 */
public interface OnMediaActionListener {

    void onMediaAction(int position, MediaType type, Object... data);
}
