package unnamed;

/**
 * Told the outcome of a FontRequestLoader fetch.
 */
public interface TypefaceCallback {
    void onTypefaceResult(FontRequestLoader.Result result);
}
