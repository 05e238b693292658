package unnamed;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Finds videos for a query on the search service (the address of {@link ImageSearchApi}). The
 * service pages by a next-page token, kept here between calls. The request runs off the main
 * thread and the results reach the callback on the main thread.
 */
public abstract class VideoSearchApi {

    /**
     * Requests run one after the other, so each sees the token the previous one left
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Token of the page after the last one received; null when there is no further page
     */
    private static String nextPageToken;

    /**
     * Searches a page of videos; the callback gets video descriptors with their id, title and
     * thumbnail address, or an empty list when there are none or the search failed.
     *
     * @param loadAppend true for the page after the last one received, false to start over
     */
    public static void search(final String query, final boolean loadAppend,
                              final SearchResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ItemDescriptor> results = new ArrayList<>();
                try {
                    if (!loadAppend || nextPageToken != null) {
                        GenericUrl url =
                                new GenericUrl(ImageSearchApi.searchAddress() + "/videos");
                        url.put("q", query);
                        if (loadAppend) {
                            url.put("pageToken", nextPageToken);
                        }
                        nextPageToken = null;
                        VideoPage videoPage = ImageSearchApi.fetch(url, VideoPage.class);
                        nextPageToken = videoPage.nextPageToken;
                        if (videoPage.items != null) {
                            for (VideoHit hit : videoPage.items) {
                                ItemDescriptor descriptor =
                                        new ItemDescriptor(ItemDescriptor.TYPE_VIDEO);
                                descriptor.videoId = hit.id;
                                descriptor.title = hit.title;
                                descriptor.imagePath = hit.thumbnail;
                                results.add(descriptor);
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
                ImageSearchApi.answer(callback, results);
            }
        });
    }

    /** A page of the service's answer */
    public static class VideoPage {
        @Key
        public List<VideoHit> items;
        @Key
        public String nextPageToken;
    }

    public static class VideoHit {
        @Key
        public String id;
        @Key
        public String title;
        @Key
        public String thumbnail;
    }
}
