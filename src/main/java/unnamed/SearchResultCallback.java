package unnamed;

import java.util.List;

/**
 * Receives the results of an image or video search, on the main thread.
 */
public interface SearchResultCallback {

    /**
     * @param searchResults the found descriptors; empty when nothing was found or the search failed
     */
    void onResults(List<ItemDescriptor> searchResults);
}
