package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Finds images for a query on the search service, one page at a time. The request runs off the
 * main thread and the results reach the callback on the main thread.<br/>
 * The service's address is the system property "collector.search.url", by default
 * {@link #DEFAULT_SEARCH_ADDRESS} (the stand-in server of stubs/search-server on this machine).
 */
public abstract class ImageSearchApi {

    public static final String DEFAULT_SEARCH_ADDRESS = "http://127.0.0.1:8089";

    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Searches one page of images; the callback gets image descriptors holding the images'
     * addresses, or an empty list when there are none or the search failed.
     *
     * @param page page of the results, from 1
     */
    public static void search(final String query, final int page,
                              final SearchResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ItemDescriptor> results = new ArrayList<>();
                try {
                    GenericUrl url = new GenericUrl(searchAddress() + "/images");
                    url.put("q", query);
                    url.put("page", page);
                    ImagePage imagePage = fetch(url, ImagePage.class);
                    if (imagePage.items != null) {
                        for (ImageHit hit : imagePage.items) {
                            ItemDescriptor descriptor =
                                    new ItemDescriptor(ItemDescriptor.TYPE_IMAGE);
                            descriptor.imagePath = hit.link;
                            results.add(descriptor);
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
                answer(callback, results);
            }
        });
    }

    static String searchAddress() {
        return System.getProperty("collector.search.url", DEFAULT_SEARCH_ADDRESS);
    }

    /**
     * Asks the service and reads its JSON answer into the given type
     */
    static <T> T fetch(GenericUrl url, Class<T> type) throws java.io.IOException {
        return ClientDefaults.HTTP_TRANSPORT.createRequestFactory().buildGetRequest(url)
                .setParser(new JsonObjectParser(ClientDefaults.JSON_FACTORY)).execute()
                .parseAs(type);
    }

    /**
     * Hands the results to the callback on the main thread
     */
    static void answer(final SearchResultCallback callback, final List<ItemDescriptor> results) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResults(results);
            }
        });
    }

    /** A page of the service's answer */
    public static class ImagePage {
        @Key
        public List<ImageHit> items;
    }

    public static class ImageHit {
        @Key
        public String link;
    }
}
