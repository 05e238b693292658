/*
 * Runs image and video searches against a local SearchServer, whose address is put in the
 * collector.search.url system property before each test; the server is stopped after each test.
 * Each search answers through a callback that must run on the main looper. callback() clears the
 * shared results field and await() pumps the main looper until that field is set, so every search
 * is followed by exactly one await.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import searchserver.SearchServer;

/**
 * The image and video search against the stand-in search server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchApiTest {

    private SearchServer server;
    private List<ItemDescriptor> results;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server choose a free port, which getPort then reports.
        server = new SearchServer(0);
        System.setProperty("collector.search.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void imagesComePageByPageWithTheBestMatchingFirst() throws Exception {
        ImageSearchApi.search("Movies Matrix", 1, callback());
        List<ItemDescriptor> first = await();
        assertEquals(10, first.size());
        // titles holding both words come before those holding only "movies"
        assertTrue(first.get(0).imagePath.endsWith("/files/matrix-0.png"));
        assertTrue(first.get(9).imagePath.contains("forrest-gump"));
        assertTrue(first.get(0).isImage());

        // Image pages hold ten results each: page 4 is still full and page 5 is empty.
        ImageSearchApi.search("Movies Matrix", 4, callback());
        assertEquals(10, await().size());
        ImageSearchApi.search("Movies Matrix", 5, callback());
        assertEquals(0, await().size());
    }

    @Test
    public void videosFollowTheNextPageTokenAndStartOverOnANewSearch() throws Exception {
        VideoSearchApi.search("London", false, callback());
        List<ItemDescriptor> first = await();
        assertEquals(8, first.size());
        ItemDescriptor video = first.get(0);
        assertTrue(video.isPlayable());
        assertEquals("london-trailer", video.videoId);
        assertEquals("London trailer (Cities)", video.title);
        assertTrue(video.imagePath.endsWith("/files/london-v0.png"));
        // a single page: no token, so more answers empty
        VideoSearchApi.search("London", true, callback());
        assertEquals(0, await().size());

        // This query has more than one page: more=true follows the token to a different page, and
        // a new search without more starts again at the first result.
        VideoSearchApi.search("Cities Paris", false, callback());
        assertEquals("paris-trailer", await().get(0).videoId);
        VideoSearchApi.search("Cities Paris", true, callback());
        List<ItemDescriptor> second = await();
        assertEquals(10, second.size());
        assertNotEquals("paris-trailer", second.get(0).videoId);
        VideoSearchApi.search("Cities Paris", false, callback());
        assertEquals("paris-trailer", await().get(0).videoId);
    }

    @Test
    public void noMatchOrNoServerAnswersAnEmptyList() throws Exception {
        ImageSearchApi.search("Zebra", 1, callback());
        assertEquals(0, await().size());
        VideoSearchApi.search("Zebra", false, callback());
        assertEquals(0, await().size());

        // With the server stopped, both searches still answer through the callback, with an empty
        // list rather than an exception.
        server.stop();
        ImageSearchApi.search("Matrix", 1, callback());
        assertEquals(0, await().size());
        VideoSearchApi.search("Matrix", false, callback());
        assertEquals(0, await().size());
    }

    private SearchResultCallback callback() {
        // Cleared first so that await cannot return an answer left over from the previous search.
        results = null;
        return new SearchResultCallback() {
            @Override
            public void onResults(List<ItemDescriptor> searchResults) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                results = searchResults;
            }
        };
    }

    /**
     * Runs the main looper until the callback was answered
     */
    private List<ItemDescriptor> await() throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms sleep followed by a main-looper idle, about five
        // seconds. On time-out results is still null, so the caller's size() throws.
        for (int i = 0; i < 500 && results == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }
}
