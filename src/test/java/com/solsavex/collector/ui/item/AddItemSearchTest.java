/*
 * Runs AddItemActivity against a local SearchServer started on port 0, whose actual port is read
 * back and put into the "collector.search.url" system property before any test opens the screen.
 * Search results reach the adapters on the main looper, so tests poll with await, which sleeps and
 * idles the looper until a condition holds. The server's search counter lets tests check how many
 * requests were made, and the expected paths and video ids are the ones the server returns for
 * each query.
 */
package com.solsavex.collector.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import searchserver.SearchServer;
import unnamed.CategoryDao;
import unnamed.CollectorItem;
import unnamed.DescriptorLoader;
import unnamed.ItemDescriptor;
import unnamed.ItemRepository;
import unnamed.MediaAdapter;
import unnamed.StringRes;
import unnamed.ViewIds;

/**
 * Searching images and videos for an item, against the stand-in search server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddItemSearchTest {

    /**
     * A new server is created before each test and stopped after it, so the search count starts
     * fresh.
     */
    private SearchServer server;
    private AddItemActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new SearchServer(0);
        System.setProperty("collector.search.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void nameSearchShowsMatchingImagesAndVideosInBothCards() throws Exception {
        // Opening the screen already starts a search for the default query, and the name search
        // then replaces those results.
        open("Movies");
        ((EditText) activity.findViewById(ViewIds.item_name)).setText("Rocky");
        activity.findViewById(ViewIds.item_name_search_btn).performClick();

        // A name search fills both card fields with the category and the name, joined by a space.
        assertEquals("Movies Rocky", text(ViewIds.image_search_text));
        assertEquals("Movies Rocky", text(ViewIds.video_search_text));
        awaitFirst(activity.imageAdapter, "/files/rocky-0.png");
        awaitFirst(activity.videoAdapter, "/files/rocky-v0.png");
        // Video results carry a thumbnail path in imagePath and the video in videoId.
        assertEquals("rocky-trailer", activity.videoAdapter.getItems().get(0).videoId);
        assertEquals(View.VISIBLE, activity.imagesRecycler.getVisibility());
    }

    @Test
    public void eachCardSearchesItsOwnFieldAndAnEmptyFieldTheDefaultQuery() throws Exception {
        open("Movies");
        awaitFirst(activity.videoAdapter, "/files/matrix-v0.png");
        ((EditText) activity.findViewById(ViewIds.image_search_text)).setText("Cities Paris");
        activity.findViewById(ViewIds.image_search_btn).performClick();
        awaitFirst(activity.imageAdapter, "/files/paris-0.png");
        assertTrue(first(activity.videoAdapter).contains("/files/matrix-v0.png"));

        ((EditText) activity.findViewById(ViewIds.item_name)).setText("Rocky");
        EditText videoSearchText = activity.findViewById(ViewIds.video_search_text);
        // A field of spaces falls back to the default query. The keyboard's search action starts
        // the search just as the button does.
        videoSearchText.setText(" ");
        videoSearchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // searched "Movies Rocky"
        awaitFirst(activity.videoAdapter, "/files/rocky-v0.png");
        assertTrue(first(activity.imageAdapter).contains("/files/paris-0.png"));
    }

    @Test
    public void aSearchNothingMatchesShowsTheEmptyViews() throws Exception {
        open("Hobbies");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both empty views must be showing, and both lists hidden, once the searches come
                // back with nothing.
                return activity.findViewById(ViewIds.search_videos_empty).getVisibility()
                        == View.VISIBLE && activity.findViewById(ViewIds.search_images_empty)
                        .getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.imagesRecycler.getVisibility());
        assertEquals(View.GONE, activity.videosRecycler.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsMorePagesUpToThirty() throws Exception {
        open("Movies");
        for (RecyclerView recycler : new RecyclerView[]{activity.imagesRecycler,
                activity.videosRecycler}) {
            final MediaAdapter adapter = (MediaAdapter) recycler.getAdapter();
            // Each time, the test waits for the next page to fill the list to 10, 20 and then 30
            // items, and scrolls to the last one so the next page is asked for.
            for (final int count : new int[]{10, 20, 30}) {
                await(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return adapter.getItemCount() >= count;
                    }
                });
                recycler.scrollToPosition(count - 1);
                layout(recycler);
            }
            // A pause and an idle after reaching 30 give any further page request time to land,
            // and the count must still be 30.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30, adapter.getItemCount());
        }
        // the 4th page of images was never asked, nor a page after the 3rd of videos
        assertEquals(6, server.searches.get());
    }

    @Test
    public void addingAnImageAndAVideoThenSavingStoresBoth() throws Exception {
        int categoryId = CategoryDao.insertCategory("Movies");
        open(categoryId, "Movies");
        awaitFirst(activity.imageAdapter, "/files/matrix-0.png");
        awaitFirst(activity.videoAdapter, "/files/matrix-v0.png");
        // The image is added before the video, and the stored descriptors keep that order.
        addFirstResult(activity.imagesRecycler);
        addFirstResult(activity.videosRecycler);
        ((EditText) activity.findViewById(ViewIds.item_name)).setText("Matrix");
        shadowOf(activity).clickMenuItem(ViewIds.action_add_item);

        CollectorItem item = ItemRepository.getByCategory(categoryId).get(0);
        assertEquals("Matrix", item.name);
        List<ItemDescriptor> saved = DescriptorLoader.loadDescriptors(item);
        assertEquals(2, saved.size());
        assertTrue(saved.get(0).isImage());
        assertTrue(saved.get(0).imagePath.endsWith("/files/matrix-0.png"));
        assertEquals("matrix-trailer", saved.get(1).videoId);
    }

    @Test
    public void withoutConnectionASearchToastsAndAsksNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before opening, so not even the opening search reaches the
        // server.
        shadowOf(manager).setActiveNetworkInfo(null);
        open("Movies");
        activity.findViewById(ViewIds.item_name_search_btn).performClick();

        assertEquals(activity.getString(StringRes.no_internet), ShadowToast.getTextOfLatestToast());
        // The sleep gives any stray request time to arrive before the counter is checked for zero.
        Thread.sleep(300);
        assertEquals(0, server.searches.get());
    }

    private void open(String categoryName) {
        // Tests that never save use category id 1.
        open(1, categoryName);
    }

    private void open(int categoryId, String categoryName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddItemActivity.class)
                .putExtra("categoryId_key", categoryId).putExtra("categoryName_key", categoryName);
        activity = Robolectric.buildActivity(AddItemActivity.class, intent).setup().get();
    }

    /**
     * Taps the first result and adds it in its dialog
     */
    private void addFirstResult(RecyclerView recycler) {
        // Layout is needed so that a view holder exists for position 0.
        layout(recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.getFragmentManager().executePendingTransactions();
        activity.getFragmentManager().findFragmentByTag("addItemDescDialogTag").getView()
                .findViewById(ViewIds.descriptor_action).performClick();
    }

    private String text(int viewId) {
        return ((EditText) activity.findViewById(viewId)).getText().toString();
    }

    private static String first(MediaAdapter adapter) {
        // An empty string while no results have come in lets endsWith simply return false during
        // polling.
        return adapter.getItemCount() == 0 ? "" : adapter.getItems().get(0).imagePath;
    }

    private static void layout(View view) {
        // Idling first applies pending adapter updates before measuring at 480 by 120 pixels.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 120);
    }

    private static void awaitFirst(final MediaAdapter adapter, final String imagePathEnd)
            throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first(adapter).endsWith(imagePathEnd);
            }
        });
    }

    /**
     * Runs the main looper, where the search results arrive, until the condition holds
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 polls 10 ms apart, which is about five seconds plus looper time. The final
        // assertion fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
